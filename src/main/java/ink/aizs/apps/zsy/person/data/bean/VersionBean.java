/*
 * Holds one RowsBean, not a list, with version details: an int versionCode, a version string, a
 * remark and a filePath.
 */
package ink.aizs.apps.zsy.person.data.bean;

public class VersionBean {

    /**
     * A single object that stays null if never set.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * An int, so 10 ranks above 9 here, whereas comparing version strings by characters would
         * put "10" before "9".
         */
        private int versionCode;
        private String version;
        private String remark;
        private String filePath;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
