/*
 * Holds a status code, three integer counters and a list of nested RowsBean records. Every value
 * is a plain mutable field reached through a getter and setter, with no logic, validation or
 * derived values anywhere. RowsBean carries one record's identifiers, text fields, prices, counts
 * and flags. Nothing here fills or reads these objects: callers set fields and read them back in
 * any order. Every field left unset keeps the Java default, which is 0, 0.0, false or null.
 */
package ink.aizs.apps.zsy.person.data.bean.home.mdyh;

import java.util.List;

/**
 * A fresh instance reports total, offset, pageSize and status as 0 and rows as null. A caller that
 * iterates getRows() on a bean whose rows were never set therefore gets a NullPointerException
 * unless it checks first.
 */
public class MdyhSkuBean {

    /**
     * No code here relates total, offset and pageSize to each other or to rows.size(). For
     * example, total may be 40 while rows holds 10 entries or none, and any consistency between
     * them depends entirely on whatever sets them.
     */
    private int total;
    private int offset;
    private int pageSize;
    private int status;
    /**
     * The list is held by reference. setRows keeps the caller's own list and getRows returns that
     * same object, so an add or remove made through either side is seen by the other.
     */
    private List<RowsBean> rows;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Accepts null or an empty list alike. After setRows(null), getRows() returns null rather than
     * an empty list.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Declared static, so instances are created without an enclosing MdyhSkuBean. MdyhSummaryBean
     * also has a nested class named RowsBean, so code using both must qualify each by its outer
     * class.
     */
    public static class RowsBean {

        /**
         * Identifier fields mix types: id, creatorId, barndId, partnerId, unitId, warehouseId and
         * classId are int, while ownerId, groupId and specId are String. Comparisons and lookups
         * must therefore use each field's own type.
         */
        private int id;
        private String ownerId;
        private int creatorId;
        private String creator;
        /**
         * The only long field in the class; narrowing it to int would silently drop its high 32
         * bits.
         */
        private long createTime;
        /**
         * barcordRule and type are plain ints. No constants or checks here limit which values they
         * may take.
         */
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
         * costPrice, wholePrice and price are binary doubles, so arithmetic on them can drift: 0.1
         * + 0.2 gives 0.30000000000000004. No rounding or scale is applied anywhere in this class.
         */
        private double costPrice;
        private double wholePrice;
        private double price;
        /**
         * nowInventory, inventory, inventoryUp and netInvQty are independent ints. Nothing here
         * computes one from another or keeps them non-negative, so a negative value is stored as
         * given.
         */
        private int nowInventory;
        private int inventory;
        private int inventoryUp;
        private int netInvQty;
        private double weight;
        private double volume;
        /**
         * salesCount, viewCount, colCount and orderCount are stored as set and are never
         * incremented by this class.
         */
        private int salesCount;
        private int viewCount;
        private int colCount;
        private int evlCount;
        private int evlGoodCount;
        /**
         * evlGoodPer is stored as given, not computed from evlGoodCount and evlCount. Code that
         * derives a ratio from the counts itself must guard against evlCount being 0, because
         * integer division by zero throws ArithmeticException.
         */
        private double evlGoodPer;
        private int evlMiddleCount;
        private int evlPoolCount;
        private int evlPicCount;
        /**
         * details and photos are single Strings. Any structure inside them is neither parsed nor
         * checked here.
         */
        private String details;
        private double maxEvaluation;
        private String photos;
        private int partnerId;
        private int unitId;
        private String unit;
        /**
         * newSku, hotSku, recSku and attention all start false and change only through their
         * setters.
         */
        private boolean newSku;
        private boolean hotSku;
        private boolean recSku;
        private boolean attention;
        private int orderCount;
        /**
         * The secKill group, from secKill through secKillQtySharing, has no cross-checks. Setting
         * secKill to false leaves secKillCount, secKillAmount and the other values in the group
         * exactly as they were.
         */
        private boolean secKill;
        private int secKillCount;
        private int secKillView;
        private double secKillAmount;
        private int secKillStoreCount;
        private boolean secKillStorePriority;
        private boolean secKillQtySharing;
        private String groupId;
        private int warehouseId;
        private int classId;
        private String className;
        /**
         * This status belongs to the row and is separate from the outer bean's status. statusDesc
         * is an independent String, not derived from the number, so the two can disagree.
         */
        private int status;
        private String statusDesc;
        /**
         * qty and selectQty are separate ints. Changing one never updates the other.
         */
        private int qty;
        private String specId;
        /**
         * The accessors for show, selectQty and select are placed first in the class, ahead of
         * those for id.
         */
        private boolean show;
        private int selectQty;
        private boolean select;
        private boolean onlingSals;
        private boolean noTrackInv;

        /**
         * spec, specDetailKey and specDetailName are free Strings. Nothing ties them to specId or
         * to each other.
         */
        private String spec;
        private String specDetailKey;
        private String specDetailName;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public int getSelectQty() {
            return selectQty;
        }

        public void setSelectQty(int selectQty) {
            this.selectQty = selectQty;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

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

        public int getNetInvQty() {
            return netInvQty;
        }

        public void setNetInvQty(int netInvQty) {
            this.netInvQty = netInvQty;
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

        public int getEvlGoodCount() {
            return evlGoodCount;
        }

        public void setEvlGoodCount(int evlGoodCount) {
            this.evlGoodCount = evlGoodCount;
        }

        public double getEvlGoodPer() {
            return evlGoodPer;
        }

        public void setEvlGoodPer(double evlGoodPer) {
            this.evlGoodPer = evlGoodPer;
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

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Boolean fields use the is prefix for their getters, as in isOnlingSals and isNoTrackInv;
         * every other field uses get.
         */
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

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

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
         * Only a stored flag. Nothing here reads it when inventory values are set.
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
    }
}
