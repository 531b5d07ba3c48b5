/*
 * Models dated entries in three levels. WaterBean holds totalCount and one RowsBean, that RowsBean
 * holds a list of TimeListBean groups, and each group holds dayIn, dayEx, a down flag and an
 * fsList of FsListBean entries. A reader walks getRows(), then getTimeList(), then each group's
 * getFsList(). Any of these is null if its setter never ran, so each level needs a null check
 * before it is walked.
 */
package ink.aizs.apps.zsy.person.data.bean.home.work;

import java.util.List;

public class WaterBean {

    private int totalCount;
    /**
     * A single RowsBean, not a list, unlike the rows field of the paged beans. totalCount is a
     * separate int that nothing here compares with the number of groups or entries.
     */
    private RowsBean rows;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private List<TimeListBean> timeList;

        public List<TimeListBean> getTimeList() {
            return timeList;
        }

        public void setTimeList(List<TimeListBean> timeList) {
            this.timeList = timeList;
        }

        public static class TimeListBean {

            /**
             * fsDate is a long here but a String in FsListBean. A group's value and its entries'
             * values must be converted to one type before they can be compared.
             */
            private long fsDate;
            /**
             * dayIn and dayEx are stored as given. Nothing here sums the fsList amounts into them,
             * so they match the entries only if the sender made them match.
             */
            private double dayIn;
            private double dayEx;
            /**
             * A plain flag that reads false unless setDown(true) is called. Nothing in this bean
             * depends on it.
             */
            private boolean down;
            private List<FsListBean> fsList;

            public long getFsDate() {
                return fsDate;
            }

            public void setFsDate(long fsDate) {
                this.fsDate = fsDate;
            }

            public double getDayIn() {
                return dayIn;
            }

            public void setDayIn(double dayIn) {
                this.dayIn = dayIn;
            }

            public double getDayEx() {
                return dayEx;
            }

            public void setDayEx(double dayEx) {
                this.dayEx = dayEx;
            }

            public boolean isDown() {
                return down;
            }

            public void setDown(boolean down) {
                this.down = down;
            }

            public List<FsListBean> getFsList() {
                return fsList;
            }

            public void setFsList(List<FsListBean> fsList) {
                this.fsList = fsList;
            }

            public static class FsListBean {

                private String type;
                /**
                 * amount is a double, so adding many entries in a loop can pick up binary rounding
                 * in the last digits. type is free text, and no fixed set of values is checked
                 * here.
                 */
                private double amount;
                private String orderNo;
                private String fsDate;
                private String fsTime;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public double getAmount() {
                    return amount;
                }

                public void setAmount(double amount) {
                    this.amount = amount;
                }

                public String getOrderNo() {
                    return orderNo;
                }

                public void setOrderNo(String orderNo) {
                    this.orderNo = orderNo;
                }

                public String getFsDate() {
                    return fsDate;
                }

                public void setFsDate(String fsDate) {
                    this.fsDate = fsDate;
                }

                public String getFsTime() {
                    return fsTime;
                }

                public void setFsTime(String fsTime) {
                    this.fsTime = fsTime;
                }
            }
        }
    }
}
