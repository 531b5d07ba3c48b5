/*
 * Holds per-day chart points, each pairing a short day label with a count of finished orders. The
 * points keep the order in which they were set, since nothing here sorts them by date.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * Finished orders per day for the dashboard chart.
 */
public class OrderDashboardBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * shortDate is a short day label such as "01.01".
     */
    public static class RowsBean {

        /**
         * An int, so a day without a count reads 0.
         */
        private int finishedOrderNum;
        private String shortDate;

        public int getFinishedOrderNum() {
            return finishedOrderNum;
        }

        public void setFinishedOrderNum(int finishedOrderNum) {
            this.finishedOrderNum = finishedOrderNum;
        }

        public String getShortDate() {
            return shortDate;
        }

        public void setShortDate(String shortDate) {
            this.shortDate = shortDate;
        }
    }
}
