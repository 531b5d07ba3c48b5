/*
 * Pairs a total with a list of rows. Each row describes one entry by id, status code and
 * description, SKU name, main photo, a double price, a createTime, and its own list of
 * SpellGroupTypeBean entries holding crmNum and groupPrice. That nested type is distinct from
 * GroupBuyAddBean.SpellGroupTypeBean and has no crmCount, so values move between the two only by
 * copying the two shared fields.
 */
package ink.aizs.apps.zsy.person.data.bean.home.group_buy;

import java.util.List;

public class GroupBuyBean {

    private int total;
    /**
     * getRows returns this same list object; total is set independently and need not equal its
     * size.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        /**
         * status and statusDesc are set separately, and nothing keeps the description in step with
         * the code.
         */
        private int status;
        private String statusDesc;
        private String skuName;
        private String mainPhoto;
        private double price;
        /**
         * Held as a long and reads 0 when absent.
         */
        private long createTime;
        /**
         * Each row has its own list, which is null until set, and an empty list and null are kept
         * distinct.
         */
        private List<SpellGroupTypeBean> spellGroupType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<SpellGroupTypeBean> getSpellGroupType() {
            return spellGroupType;
        }

        public void setSpellGroupType(List<SpellGroupTypeBean> spellGroupType) {
            this.spellGroupType = spellGroupType;
        }

        public static class SpellGroupTypeBean {

            private int crmNum;
            private double groupPrice;

            public int getCrmNum() {
                return crmNum;
            }

            public void setCrmNum(int crmNum) {
                this.crmNum = crmNum;
            }

            public double getGroupPrice() {
                return groupPrice;
            }

            public void setGroupPrice(double groupPrice) {
                this.groupPrice = groupPrice;
            }
        }
    }
}
