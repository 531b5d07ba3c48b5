/*
 * Holds one page of goods as a mutable bean: the outer object carries a status code, total, offset
 * and page size next to a list of RowsBean entries. Each row carries one item's identifiers,
 * prices, stock counts, review counts, flags and spec text. No method computes anything: every
 * getter returns the field as last set, and every setter overwrites it without checks. Unset
 * values therefore come from Java field defaults, which are 0 for numbers, false for booleans and
 * null for strings and the list.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import java.util.List;

public class PurGoodsBean {
    /**
     * Independent of RowsBean.status: the two share a name but sit on different objects, and no
     * method here links them.
     */
    private int status;
    /**
     * total, offset and pageSize are stored as given. No method relates them to each other or to
     * rows.size(), so any paging arithmetic belongs to the caller.
     */
    private int total;
    private int offset;
    private int pageSize;
    /**
     * Null until setRows is called. Callers iterating getRows() need a null check, since an absent
     * list and an empty list are different states here.
     */
    private List<RowsBean> rows;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Hands out the stored list itself, so adding or removing through the returned reference
     * changes this bean's rows.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * up here too, and a null argument clears the rows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so a row can be built without any enclosing PurGoodsBean. A row holds no link
     * back to the page that lists it.
     */
    public static class RowsBean {

        /**
         * Boolean accessors use the is-prefix, so bean tools see properties named select,
         * noTrackInv and so on. select starts false on every new row.
         */
        private boolean select;
        private int id;
        private String ownerId;
        private int creatorId;
        private String creator;
        /**
         * A long, so it can hold values beyond the int range that the count fields use. This class
         * fixes no unit for it.
         */
        private long createTime;
        private int barcordRule;
        private int type;
        private String barcode;
        private String mainPhoto;
        private String skuCode;
        private String skuName;
        private String produce;
        private int barndId;
        private String barnd;
        /**
         * costPrice, wholePrice and price are independent doubles, and nothing here enforces an
         * order between them. An unset price reads as 0.0, which cannot be told apart from a real
         * zero price.
         */
        private double costPrice;
        private double wholePrice;
        private double price;
        /**
         * nowInventory, inventory, inventoryUp, qty and netInvQty are separate ints with no
         * derived link. None of them is recomputed when another changes, and negative values are
         * stored unchanged.
         */
        private int nowInventory;
        private int inventory;
        private int inventoryUp;
        private double weight;
        private double volume;
        private int salesCount;
        private int viewCount;
        private int colCount;
        private int evlCount;
        /**
         * Stored as given, not computed from evlGoodCount and evlCount, so the two can disagree if
         * a caller updates only one of them.
         */
        private double evlGoodPer;
        private int evlGoodCount;
        private int evlMiddleCount;
        private int evlPoolCount;
        private int evlPicCount;
        private String details;
        private String specification;
        private String protection;
        private double maxEvaluation;
        /**
         * A single String, not a list, so any set of photos is held as one value.
         */
        private String photos;
        private int partnerId;
        private int unitId;
        private int status;
        private String statusDesc;
        private boolean noTrackInv;
        private int qty;
        private int netInvQty;
        private boolean onlingSals;
        private boolean newSku;
        private boolean hotSku;
        private boolean recSku;
        private boolean attention;
        private int orderCount;
        /**
         * secKill and the five secKill fields after it are stored independently, so setting
         * secKill to false does not clear the counts, the amount or the two flags.
         */
        private boolean secKill;
        private int secKillCount;
        private int secKillView;
        private double secKillAmount;
        private int secKillStoreCount;
        private boolean secKillStorePriority;
        private boolean secKillQtySharing;
        /**
         * spec, specId, specDetailName and specDetailKey are all Strings, so ids read from here
         * compare as text: for example, "7" and "07" are different values.
         */
        private String spec;
        private String specId;
        private String specDetailName;
        private String specDetailKey;
        /**
         * groupId is a String while warehouseId and classId are ints, so an absent value shows up
         * as null for the first and 0 for the other two.
         */
        private String groupId;
        private int warehouseId;
        private int classId;
        private String className;
        private String unit;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Returns 0 for a row whose id was never set, which is indistinguishable here from a real
         * id of 0.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        /**
         * Returns 0 when unset, and no conversion is applied on the way out.
         */
        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getBarcordRule() {
            return barcordRule;
        }

        public void setBarcordRule(int barcordRule) {
            this.barcordRule = barcordRule;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getProduce() {
            return produce;
        }

        public void setProduce(String produce) {
            this.produce = produce;
        }

        public int getBarndId() {
            return barndId;
        }

        public void setBarndId(int barndId) {
            this.barndId = barndId;
        }

        public String getBarnd() {
            return barnd;
        }

        public void setBarnd(String barnd) {
            this.barnd = barnd;
        }

        public double getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(double costPrice) {
            this.costPrice = costPrice;
        }

        public double getWholePrice() {
            return wholePrice;
        }

        public void setWholePrice(double wholePrice) {
            this.wholePrice = wholePrice;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNowInventory() {
            return nowInventory;
        }

        public void setNowInventory(int nowInventory) {
            this.nowInventory = nowInventory;
        }

        public int getInventory() {
            return inventory;
        }

        public void setInventory(int inventory) {
            this.inventory = inventory;
        }

        public int getInventoryUp() {
            return inventoryUp;
        }

        public void setInventoryUp(int inventoryUp) {
            this.inventoryUp = inventoryUp;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getColCount() {
            return colCount;
        }

        public void setColCount(int colCount) {
            this.colCount = colCount;
        }

        public int getEvlCount() {
            return evlCount;
        }

        public void setEvlCount(int evlCount) {
            this.evlCount = evlCount;
        }

        public double getEvlGoodPer() {
            return evlGoodPer;
        }

        public void setEvlGoodPer(double evlGoodPer) {
            this.evlGoodPer = evlGoodPer;
        }

        public int getEvlGoodCount() {
            return evlGoodCount;
        }

        public void setEvlGoodCount(int evlGoodCount) {
            this.evlGoodCount = evlGoodCount;
        }

        public int getEvlMiddleCount() {
            return evlMiddleCount;
        }

        public void setEvlMiddleCount(int evlMiddleCount) {
            this.evlMiddleCount = evlMiddleCount;
        }

        public int getEvlPoolCount() {
            return evlPoolCount;
        }

        public void setEvlPoolCount(int evlPoolCount) {
            this.evlPoolCount = evlPoolCount;
        }

        public int getEvlPicCount() {
            return evlPicCount;
        }

        public void setEvlPicCount(int evlPicCount) {
            this.evlPicCount = evlPicCount;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getProtection() {
            return protection;
        }

        public void setProtection(String protection) {
            this.protection = protection;
        }

        public double getMaxEvaluation() {
            return maxEvaluation;
        }

        public void setMaxEvaluation(double maxEvaluation) {
            this.maxEvaluation = maxEvaluation;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        /**
         * Row status and statusDesc are set separately, and nothing keeps the description matching
         * the code.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        /**
         * Only a stored flag: none of the quantity fields in this row consults it.
         */
        public boolean isNoTrackInv() {
            return noTrackInv;
        }

        public void setNoTrackInv(boolean noTrackInv) {
            this.noTrackInv = noTrackInv;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getNetInvQty() {
            return netInvQty;
        }

        public void setNetInvQty(int netInvQty) {
            this.netInvQty = netInvQty;
        }

        public boolean isOnlingSals() {
            return onlingSals;
        }

        public void setOnlingSals(boolean onlingSals) {
            this.onlingSals = onlingSals;
        }

        public boolean isNewSku() {
            return newSku;
        }

        public void setNewSku(boolean newSku) {
            this.newSku = newSku;
        }

        public boolean isHotSku() {
            return hotSku;
        }

        public void setHotSku(boolean hotSku) {
            this.hotSku = hotSku;
        }

        public boolean isRecSku() {
            return recSku;
        }

        public void setRecSku(boolean recSku) {
            this.recSku = recSku;
        }

        public boolean isAttention() {
            return attention;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        /**
         * Reads only the flag. secKillCount and the other secKill values may still be non-zero
         * when it is false.
         */
        public boolean isSecKill() {
            return secKill;
        }

        public void setSecKill(boolean secKill) {
            this.secKill = secKill;
        }

        public int getSecKillCount() {
            return secKillCount;
        }

        public void setSecKillCount(int secKillCount) {
            this.secKillCount = secKillCount;
        }

        public int getSecKillView() {
            return secKillView;
        }

        public void setSecKillView(int secKillView) {
            this.secKillView = secKillView;
        }

        public double getSecKillAmount() {
            return secKillAmount;
        }

        public void setSecKillAmount(double secKillAmount) {
            this.secKillAmount = secKillAmount;
        }

        public int getSecKillStoreCount() {
            return secKillStoreCount;
        }

        public void setSecKillStoreCount(int secKillStoreCount) {
            this.secKillStoreCount = secKillStoreCount;
        }

        public boolean isSecKillStorePriority() {
            return secKillStorePriority;
        }

        public void setSecKillStorePriority(boolean secKillStorePriority) {
            this.secKillStorePriority = secKillStorePriority;
        }

        public boolean isSecKillQtySharing() {
            return secKillQtySharing;
        }

        public void setSecKillQtySharing(boolean secKillQtySharing) {
            this.secKillQtySharing = secKillQtySharing;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getSpecId() {
            return specId;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public String getSpecDetailName() {
            return specDetailName;
        }

        public void setSpecDetailName(String specDetailName) {
            this.specDetailName = specDetailName;
        }

        public String getSpecDetailKey() {
            return specDetailKey;
        }

        public void setSpecDetailKey(String specDetailKey) {
            this.specDetailKey = specDetailKey;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Returns 0 when unset, which this class does not distinguish from a real warehouse id of
         * 0.
         */
        public int getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(int warehouseId) {
            this.warehouseId = warehouseId;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * Null when no unit was set. The text unit and the int unitId are kept apart and never
         * synced by any method here.
         */
        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
