/*
 * Builds the body of a ship request: one WaybillListBean per order, naming the order by id and
 * number, the waybill number, the carrier code and a waybill type. Callers create each entry with
 * setters, collect them in a list and set it here. The list starts null.
 */
package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * Request body that ships orders with the given waybills.
 */
public class OrderSendBean {

    private List<WaybillListBean> waybillList;

    public List<WaybillListBean> getWaybillList() {
        return waybillList;
    }

    public void setWaybillList(List<WaybillListBean> waybillList) {
        this.waybillList = waybillList;
    }

    public static class WaybillListBean {

        private String orderId;
        private String orderNo;
        /**
         * The waybill number.
         */
        private String recordNo;
        /**
         * Takes a carrier code, the same kind of value LogisticsCorp lists in its names.
         */
        private String logisticsCorpCode;
        /**
         * A primitive int that goes out as 0 when not set.
         */
        private int waybillType;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public String getLogisticsCorpCode() {
            return logisticsCorpCode;
        }

        public void setLogisticsCorpCode(String logisticsCorpCode) {
            this.logisticsCorpCode = logisticsCorpCode;
        }

        public int getWaybillType() {
            return waybillType;
        }

        public void setWaybillType(int waybillType) {
            this.waybillType = waybillType;
        }
    }
}
