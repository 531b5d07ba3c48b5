/*
 * Holds a list of rows, each with an id, a main photo, a title, an enterAmount and an orderCount.
 * Unlike several beans in this package it has no total field, and rows is null until set.
 */
package ink.aizs.apps.zsy.person.data.bean.home;

import java.util.List;

public class Rule {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private String mainPhoto;
        private String title;
        /**
         * A double, so fractional amounts are kept as binary floating point. Formatting them is
         * left to callers.
         */
        private double enterAmount;
        private int orderCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getEnterAmount() {
            return enterAmount;
        }

        public void setEnterAmount(double enterAmount) {
            this.enterAmount = enterAmount;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }
}
