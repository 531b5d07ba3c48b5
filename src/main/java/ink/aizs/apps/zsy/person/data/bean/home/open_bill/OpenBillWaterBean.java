/*
 * Models a nested tree of values. The outer holder points to one RowsBean, which carries a total
 * amount, a total count and a list of TimeListBean entries. Each TimeListBean carries a long date
 * value, a day amount and a list of FsListBean entries with time, pay type id, amount and
 * description. Every accessor only stores or returns a field. Nothing keeps totalAmt equal to the
 * sum of the day amounts, or totalCount equal to any list size, so whoever fills the tree must
 * keep them consistent.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

public class OpenBillWaterBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * Kept as its own double and never recomputed from the dayAmt values: with days of 10.5
         * and 4.5 it reads 15.0 only if set to that.
         */
        private double totalAmt;
        private int totalCount;
        private List<TimeListBean> timeList;

        public double getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(double totalAmt) {
            this.totalAmt = totalAmt;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<TimeListBean> getTimeList() {
            // Returns the stored list itself, not a copy, and null until a list is set, so callers
            // iterating it must check for null first.
            return timeList;
        }

        public void setTimeList(List<TimeListBean> timeList) {
            this.timeList = timeList;
        }

        public static class TimeListBean {

            private long fsDate;
            private double dayAmt;
            private List<FsListBean> fsList;

            public long getFsDate() {
                return fsDate;
            }

            public void setFsDate(long fsDate) {
                this.fsDate = fsDate;
            }

            public double getDayAmt() {
                return dayAmt;
            }

            public void setDayAmt(double dayAmt) {
                this.dayAmt = dayAmt;
            }

            public List<FsListBean> getFsList() {
                return fsList;
            }

            public void setFsList(List<FsListBean> fsList) {
                this.fsList = fsList;
            }

            public static class FsListBean {

                private String fsTime;
                private String payTypeId;
                private double amount;
                private String skuNameDesc;

                public String getFsTime() {
                    return fsTime;
                }

                public void setFsTime(String fsTime) {
                    this.fsTime = fsTime;
                }

                public String getPayTypeId() {
                    return payTypeId;
                }

                public void setPayTypeId(String payTypeId) {
                    this.payTypeId = payTypeId;
                }

                public double getAmount() {
                    return amount;
                }

                public void setAmount(double amount) {
                    this.amount = amount;
                }

                public String getSkuNameDesc() {
                    return skuNameDesc;
                }

                public void setSkuNameDesc(String skuNameDesc) {
                    this.skuNameDesc = skuNameDesc;
                }
            }
        }
    }
}
