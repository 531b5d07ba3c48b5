/*
 * Each level row holds numeric status and type codes, a discount, a cumulativeConsumptionAmount, a
 * giftIntegral count and useTypeDesc text, all set through plain accessors. Nothing here ties type
 * to useTypeDesc or checks status against its listed values. Those fields stay consistent only if
 * the code that sets them keeps them so.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of member levels: total counts all levels, rows holds this page.
 */
public class CrmLevelBean {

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

    /**
     * One level. status 1 is active, 99 stopped; type 1 is a points card, 2 a count card.
     */
    public static class RowsBean {

        private int id;
        private String name;
        /**
         * An int code. An unset row reads 0, which matches neither listed status, so code that
         * switches on it needs a default case.
         */
        private int status;
        /**
         * discount is a double stored exactly as set, with no range check.
         */
        private double discount;
        private int type;
        private double cumulativeConsumptionAmount;
        /**
         * giftIntegral is an int and cumulativeConsumptionAmount a double; both read zero when
         * never set.
         */
        private int giftIntegral;
        /**
         * Text kept as given. Nothing derives it from type, so the two can disagree if only one is
         * updated.
         */
        private String useTypeDesc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getCumulativeConsumptionAmount() {
            return cumulativeConsumptionAmount;
        }

        public void setCumulativeConsumptionAmount(double cumulativeConsumptionAmount) {
            this.cumulativeConsumptionAmount = cumulativeConsumptionAmount;
        }

        public int getGiftIntegral() {
            return giftIntegral;
        }

        public void setGiftIntegral(int giftIntegral) {
            this.giftIntegral = giftIntegral;
        }

        public String getUseTypeDesc() {
            return useTypeDesc;
        }

        public void setUseTypeDesc(String useTypeDesc) {
            this.useTypeDesc = useTypeDesc;
        }
    }
}
