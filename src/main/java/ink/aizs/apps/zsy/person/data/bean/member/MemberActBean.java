/*
 * Rows share the title, charge, gift and time fields of MemberActAddBean and add an id and a
 * status code. The outer total and rows are set separately and are not checked against each other.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of top-up activities: total counts all activities, rows holds this page.
 */
public class MemberActBean {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the held list itself, so toggling a row's show flag through it changes the row
     * inside this bean.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One activity. status 1 is running, 99 ended.
     */
    public static class RowsBean {

        private int id;
        /**
         * An int code. A row whose status was never set reads 0, which is neither listed value.
         */
        private int status;
        private String title;
        /**
         * charge, giftCharge and giftIntegral are ints, so they hold whole numbers only.
         */
        private int charge;
        private int giftCharge;
        private int giftIntegral;
        /**
         * Plain strings with no parsing, so comparing begin_time with end_time requires the caller
         * to parse both in a shared format first.
         */
        private String begin_time;
        private String end_time;
        /**
         * Local only: whether the list shows this row's check box. Not sent by the server.
         */
        private boolean show;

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

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public int getGiftCharge() {
            return giftCharge;
        }

        public void setGiftCharge(int giftCharge) {
            this.giftCharge = giftCharge;
        }

        public int getGiftIntegral() {
            return giftIntegral;
        }

        public void setGiftIntegral(int giftIntegral) {
            this.giftIntegral = giftIntegral;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public boolean isShow() {
            return show;
        }

        /**
         * Affects only this row. New rows start false, so showing boxes for the whole list means
         * calling this on each row.
         */
        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
