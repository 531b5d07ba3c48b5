/*
 * Holds one page of product rows as plain mutable data. The outer object carries a status code, a
 * total, an offset, a page size and a list of nested RowsBean entries. Each row has codes, names,
 * prices, stock and counter fields, and a set of boolean flags. No method computes, checks or
 * links any value: every getter returns its field and every setter overwrites it. Any field that
 * is never set keeps the Java default of 0, false or null.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit public no-argument one is the only way to
 * create an instance, and it leaves every field at its default. The class defines no equals or
 * hashCode, so two instances with the same values still compare as different objects.
 */
public class OpenBillGroupBean {

    /**
     * Page-level status, 0 until set; it is a separate field from the status held on each row.
     */
    private int status;
    private int total;
    private int offset;
    /**
     * None of total, offset or pageSize is checked against the others or against rows.size(). A
     * caller that needs a page count must work it out, for example total 45 with pageSize 20 gives
     * (45 + 20 - 1) / 20 = 3 pages in integer arithmetic.
     */
    private int pageSize;
    /**
     * Stays null until setRows is called, and then holds the exact list reference that was passed
     * in.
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
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object. It returns null when setRows was never called, so callers must check before
     * iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that list are visible
     * here; passing null is accepted.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Declared static, so a row can be created without an enclosing OpenBillGroupBean and holds no
     * reference back to the page that lists it.
     */
    public static class RowsBean {

        private boolean attention;
        private int id;
        /**
         * ownerId and groupId are Strings while the other ids are ints, so they must be compared
         * with equals rather than ==.
         */
        private String ownerId;
        private int creatorId;
        private String creator;
        /**
         * A numeric long here, whereas SceneAddBean keeps its createTime as a String; no
         * conversion happens in either class.
         */
        private long createTime;
        private int barcordRule;
        private int type;
        private String barcode;
        private String mainPhoto;
        private String skuCode;
        private String skuName;
        private int barndId;
        private String barnd;
        /**
         * All three prices are doubles, so decimal amounts carry binary rounding; for example 0.1
         * + 0.2 gives 0.30000000000000004, so sums should be rounded before display or comparison.
         */
        private double costPrice;
        private double wholePrice;
        private double price;
        /**
         * The four stock fields are independent ints. Setting one never updates another, and none
         * is derived from the rest.
         */
        private int nowInventory;
        private int inventory;
        private int inventoryUp;
        private int netInvQty;
        private double weight;
        private double volume;
        /**
         * The counter fields are ints with a maximum of 2,147,483,647. Adding past that wraps to a
         * negative number, and no setter guards against it.
         */
        private int salesCount;
        private int viewCount;
        private int colCount;
        private int evlCount;
        private int evlGoodCount;
        /**
         * Not computed from evlGoodCount and evlCount. A caller that changes either count has to
         * set this value too, or the three will disagree.
         */
        private double evlGoodPer;
        private int evlMiddleCount;
        private int evlPoolCount;
        private int evlPicCount;
        private String details;
        private double maxEvaluation;
        /**
         * Holds all extra photos in one String, separate from mainPhoto. This class neither splits
         * nor validates it.
         */
        private String photos;
        private int partnerId;
        private int unitId;
        /**
         * The boolean flags default to false. Their getters use the is prefix, so the property
         * names follow the spelling of the field names.
         */
        private boolean onlingSals;
        private boolean newSku;
        private boolean hotSku;
        private boolean recSku;
        private boolean secKill;
        private int secKillCount;
        private int warehouseId;
        private int classId;
        private String className;
        private int status;
        private String statusDesc;
        private boolean noTrackInv;
        /**
         * qty and selectQty are separate ints; setting one leaves the other unchanged.
         */
        private int qty;
        private String groupId;
        private int selectQty;

        /**
         * Returns 0 until setSelectQty is called, so 0 cannot tell "never set" apart from an
         * explicit zero.
         */
        public int getSelectQty() {
            return selectQty;
        }

        public void setSelectQty(int selectQty) {
            this.selectQty = selectQty;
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

        /**
         * Property name is onlingSals exactly as spelled; any code that refers to it by name must
         * use this spelling.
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

        /**
         * Returns null when unset, unlike the int ids, which default to 0.
         */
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

        public boolean isNoTrackInv() {
            return noTrackInv;
        }

        public void setNoTrackInv(boolean noTrackInv) {
            this.noTrackInv = noTrackInv;
        }

        /**
         * Returns 0 until set; nothing ties it to the inventory fields or to selectQty.
         */
        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }
    }
}
