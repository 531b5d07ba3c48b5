package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * The shop's SMS balance and signature; rows is a single object.
 */
public class MySms {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * signName is null when no signature was set and "" when it is empty.
     */
    public static class RowsBean {

        private int smsCount;
        private int allUsedCount;
        private int allSmsCount;
        private String signName;

        public int getSmsCount() {
            return smsCount;
        }

        public void setSmsCount(int smsCount) {
            this.smsCount = smsCount;
        }

        public int getAllUsedCount() {
            return allUsedCount;
        }

        public void setAllUsedCount(int allUsedCount) {
            this.allUsedCount = allUsedCount;
        }

        public int getAllSmsCount() {
            return allSmsCount;
        }

        public void setAllSmsCount(int allSmsCount) {
            this.allSmsCount = allSmsCount;
        }

        public String getSignName() {
            return signName;
        }

        public void setSignName(String signName) {
            this.signName = signName;
        }
    }
}
