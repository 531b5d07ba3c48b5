/*
 * Collects the values for a new record: a SKU name, a main photo, a qty, oldPrice and price, an
 * endTime, details, and a list of SpellGroupTypeBean entries, each with crmNum, crmCount and a
 * groupPrice.
 */
package ink.aizs.apps.zsy.person.data.bean.home.group_buy;

import java.util.List;

public class GroupBuyAddBean {

    private String skuName;
    private String mainPhoto;
    /**
     * An int that defaults to 0, with no lower bound enforced.
     */
    private int qty;
    /**
     * oldPrice and price are Strings while groupPrice below is a double, so no numeric check
     * happens on these two, and any text, null included, is stored.
     */
    private String oldPrice;
    private String price;
    private String endTime;
    private String details;
    /**
     * Null until set, and the setter keeps the caller's list reference rather than a copy.
     */
    private List<SpellGroupTypeBean> spellGroupType;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public List<SpellGroupTypeBean> getSpellGroupType() {
        return spellGroupType;
    }

    public void setSpellGroupType(List<SpellGroupTypeBean> spellGroupType) {
        this.spellGroupType = spellGroupType;
    }

    public static class SpellGroupTypeBean {

        /**
         * crmNum and crmCount are independent ints, and nothing here relates them, or groupPrice,
         * to the outer price.
         */
        private int crmNum;
        private int crmCount;
        private double groupPrice;

        public int getCrmNum() {
            return crmNum;
        }

        public void setCrmNum(int crmNum) {
            this.crmNum = crmNum;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public double getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(double groupPrice) {
            this.groupPrice = groupPrice;
        }
    }
}
