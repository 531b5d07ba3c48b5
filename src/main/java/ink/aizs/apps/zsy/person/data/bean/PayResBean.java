/*
 * Wraps one PayDataBean for Gson to fill from a JSON response. Every payment field is a String,
 * including timeStamp, so values pass through without number parsing; only packageX has its JSON
 * key remapped, while the rest must match their field names exactly.
 */
package ink.aizs.apps.zsy.person.data.bean;

import com.google.gson.annotations.SerializedName;

public class PayResBean {

    /**
     * Null when the response has no payData object.
     */
    private PayDataBean payData;

    public PayDataBean getPayData() {
        return payData;
    }

    public void setPayData(PayDataBean payData) {
        this.payData = payData;
    }

    public static class PayDataBean {

        private String appId;
        /**
         * Gson matches keys by field name, so the lower-case partnerid must match the JSON key's
         * case.
         */
        private String partnerid;
        private String appPrepayid;
        /**
         * The JSON key is "package", a Java keyword.
         */
        @SerializedName("package")
        private String packageX;
        private String nonceStr;
        /**
         * Kept as text, so the value comes back exactly as the response sent it.
         */
        private String timeStamp;
        private String sign;
        private String ordNo;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getAppPrepayid() {
            return appPrepayid;
        }

        public void setAppPrepayid(String appPrepayid) {
            this.appPrepayid = appPrepayid;
        }

        /**
         * Accessors keep the Java name packageX; the JSON key stays "package" because of the
         * annotation.
         */
        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getOrdNo() {
            return ordNo;
        }

        public void setOrdNo(String ordNo) {
            this.ordNo = ordNo;
        }
    }
}
