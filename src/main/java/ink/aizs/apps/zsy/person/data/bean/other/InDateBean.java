/*
 * Holds the account's subscription state in one RowsBean: a text status, a limit flag and a
 * customer record with its end time. A caller reads the status to pick a state. It can also
 * compare endTime with the current epoch milliseconds to work out what remains; an endTime
 * 86,400,000 ms after now means one day left.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

/**
 * The account's subscription state; rows is a single object.
 */
public class InDateBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * appStatus is a text code such as available, toDue, overdue, disabled or none.
     */
    public static class RowsBean {

        private String appStatus;
        /**
         * A primitive that defaults to false when absent.
         */
        private boolean accLimited;
        /**
         * Null until set, so check it before reading endTime.
         */
        private AppCustomerBean appCustomer;

        public String getAppStatus() {
            return appStatus;
        }

        public void setAppStatus(String appStatus) {
            this.appStatus = appStatus;
        }

        public boolean isAccLimited() {
            return accLimited;
        }

        public void setAccLimited(boolean accLimited) {
            this.accLimited = accLimited;
        }

        public AppCustomerBean getAppCustomer() {
            return appCustomer;
        }

        public void setAppCustomer(AppCustomerBean appCustomer) {
            this.appCustomer = appCustomer;
        }

        /**
         * endTime is in epoch milliseconds.
         */
        public static class AppCustomerBean {

            /**
             * A long that reads 0 when absent. A 0 compares as long past, not as missing.
             */
            private long endTime;

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }
        }
    }
}
