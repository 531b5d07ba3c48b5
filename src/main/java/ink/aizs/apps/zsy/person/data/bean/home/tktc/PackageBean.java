/*
 * Holds a total and a list of RowsBean package summaries. Each summary has an id, status, title,
 * main photo, four double money values and two int counters. The outer total and the list are set
 * separately, and each accessor passes values through unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tktc;

import java.util.List;

public class PackageBean {

    /**
     * Not derived from rows, so a list of 10 entries may come with a total of 42.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list reference itself, or null before setRows is called.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private int status;
        private String title;
        private String mainPhoto;
        /**
         * Unlike PackageAddTk, where enterAmount and amount are strings, all four money values
         * here are doubles, so text such as "100.00" must become 100.0 before it is stored.
         */
        private double enterAmount;
        private double enterReward;
        private double amount;
        private double crmReward;
        /**
         * Plain counters that default to 0. Nothing here increments them or compares them with
         * each other.
         */
        private int crmCount;
        private int orderCount;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public double getEnterAmount() {
            return enterAmount;
        }

        public void setEnterAmount(double enterAmount) {
            this.enterAmount = enterAmount;
        }

        public double getEnterReward() {
            return enterReward;
        }

        public void setEnterReward(double enterReward) {
            this.enterReward = enterReward;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getCrmReward() {
            return crmReward;
        }

        public void setCrmReward(double crmReward) {
            this.crmReward = crmReward;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }
}
