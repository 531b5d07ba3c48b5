/*
 * Holds one RowsBean, not a list, with ten fields: module, objectId and count as ints, and seven
 * strings of text and a photo address. It has no id field, so nothing in this bean links back to a
 * ModelBean row's id.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage;

public class ModelDetailBean {

    /**
     * Null if never set, so callers must check it before reading fields.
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
         * An int here, whereas MarketBean.RowsBean keeps module as a String.
         */
        private int module;
        /**
         * An int defaulting to 0, so an absent objectId reads as 0.
         */
        private int objectId;
        private String introduction;
        /**
         * Legal as a field name because function is not a Java keyword.
         */
        private String function;
        private String mainPhoto;
        private String moduleDesc;
        private String title;
        private String tip;
        private int count;
        /**
         * A plain string; this class does not parse or trim it.
         */
        private String detail;

        public int getModule() {
            return module;
        }

        public void setModule(int module) {
            this.module = module;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getModuleDesc() {
            return moduleDesc;
        }

        public void setModuleDesc(String moduleDesc) {
            this.moduleDesc = moduleDesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
