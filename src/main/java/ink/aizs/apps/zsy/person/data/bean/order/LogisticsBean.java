/*
 * Holds the tracking result for one shipment: a single RowsBean with the carrier code, the waybill
 * number and a list of trace events. Each TracesBean pairs a numeric createTime with a text
 * acceptTime and a station description. Nothing here converts one time form into the other.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * Tracking of one shipment; rows is a single object.
 */
public class LogisticsBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * traces comes oldest first.
     */
    public static class RowsBean {

        private String shipperCode;
        private String logisticCode;
        /**
         * Null until set. getTraces() hands back the stored list itself, so a caller showing
         * newest first should reverse a copy; reversing in place changes this bean.
         */
        private List<TracesBean> traces;

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public String getLogisticCode() {
            return logisticCode;
        }

        public void setLogisticCode(String logisticCode) {
            this.logisticCode = logisticCode;
        }

        public List<TracesBean> getTraces() {
            return traces;
        }

        public void setTraces(List<TracesBean> traces) {
            this.traces = traces;
        }

        public static class TracesBean {

            /**
             * A long, so a trace without it reads 0 rather than null. acceptTime is kept as
             * separate text.
             */
            private long createTime;
            private String acceptTime;
            private String acceptStation;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getAcceptTime() {
                return acceptTime;
            }

            public void setAcceptTime(String acceptTime) {
                this.acceptTime = acceptTime;
            }

            public String getAcceptStation() {
                return acceptStation;
            }

            public void setAcceptStation(String acceptStation) {
                this.acceptStation = acceptStation;
            }
        }
    }
}
