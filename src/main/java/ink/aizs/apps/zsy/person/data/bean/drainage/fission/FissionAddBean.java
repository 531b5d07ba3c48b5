/*
 * Holds one add request as plain mutable state: two time values kept as strings and a list of
 * DetailVoListBean entries, each a flat set of numeric, boolean and text settings. Nothing is
 * computed or checked here. Each getter returns its field and each setter stores its argument, so
 * a caller fills the bean through setters and reads the same values back.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.fission;

import java.util.List;

public class FissionAddBean {
    /**
     * Both times stay as raw strings, with no parsing or format check here, so a malformed value
     * only surfaces wherever it is later read.
     */
    private String sendTime;
    private String validityTime;
    /**
     * The getter and setter pass the same list reference, so changes made to the returned list
     * show up in the bean. The field stays null until setDetailVoList is called.
     */
    private List<DetailVoListBean> detailVoList;

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public List<DetailVoListBean> getDetailVoList() {
        return detailVoList;
    }

    public void setDetailVoList(List<DetailVoListBean> detailVoList) {
        this.detailVoList = detailVoList;
    }

    /**
     * This is a static nested class, so entries are created without an outer FissionAddBean
     * instance. Any field left unset reads as 0, 0.0 or false.
     */
    public static class DetailVoListBean {
        private int priority;
        private int activity;
        private int allSku;
        /**
         * cash, discount, orderAmount and reduction are binary doubles, so decimal sums can drift:
         * 0.1 + 0.2 yields 0.30000000000000004.
         */
        private double cash;
        private boolean defaultLevel;
        private double discount;
        private String level;
        private String memo;
        private double orderAmount;
        private int qty;
        private double reduction;

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public int getAllSku() {
            return allSku;
        }

        public void setAllSku(int allSku) {
            this.allSku = allSku;
        }

        public double getCash() {
            return cash;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public boolean isDefaultLevel() {
            return defaultLevel;
        }

        public void setDefaultLevel(boolean defaultLevel) {
            this.defaultLevel = defaultLevel;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public double getReduction() {
            return reduction;
        }

        public void setReduction(double reduction) {
            this.reduction = reduction;
        }
    }
}
