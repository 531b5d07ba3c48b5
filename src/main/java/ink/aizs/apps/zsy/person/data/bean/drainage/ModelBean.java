/*
 * Holds a total count and a list of RowsBean, each with an id, photo address, description, title,
 * tip and count. Its rows share mainPhoto, moduleDesc, title, tip and count with ModelDetailBean's
 * row, but only this row has an id.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage;

import java.util.List;

public class ModelBean {

    /**
     * Set independently of rows, so it need not match rows.size().
     */
    private int total;
    /**
     * Null until setRows is called.
     */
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

    public static class RowsBean {

        private int id;
        private String mainPhoto;
        private String moduleDesc;
        private String title;
        private String tip;
        /**
         * An int defaulting to 0 when never set.
         */
        private int count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }
}
