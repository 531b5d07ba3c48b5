/*
 * Each row joins a member's crmName and mobile to one entry's amount, giftAmount, giftIntegral,
 * createTime and chargeMoney. All values are stored as set. total and rows are filled by separate
 * calls and may disagree.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of member top-up history: total counts all entries, rows holds this page.
 */
public class MemberDepositHisBean {

    private int total;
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

        /**
         * id is kept as sent, and an unset id reads 0.
         */
        private int id;
        private String crmName;
        private String mobile;
        /**
         * amount and giftAmount are kept apart and nothing here sums them. For example, 200.0 plus
         * 50.0 gives 250.0 only if the caller adds them.
         */
        private double amount;
        private double giftAmount;
        private int giftIntegral;
        private long createTime;
        /**
         * chargeMoney sits beside amount with no link between them; this bean does not check one
         * against the other.
         */
        private double chargeMoney;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCrmName() {
            return crmName;
        }

        public void setCrmName(String crmName) {
            this.crmName = crmName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(double giftAmount) {
            this.giftAmount = giftAmount;
        }

        public int getGiftIntegral() {
            return giftIntegral;
        }

        public void setGiftIntegral(int giftIntegral) {
            this.giftIntegral = giftIntegral;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getChargeMoney() {
            return chargeMoney;
        }

        public void setChargeMoney(double chargeMoney) {
            this.chargeMoney = chargeMoney;
        }
    }
}
