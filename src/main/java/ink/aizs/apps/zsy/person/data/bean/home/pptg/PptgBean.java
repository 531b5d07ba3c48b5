/*
 * Holds a total count and a list of RowsBean entries, each with an int id, name, main photo,
 * status description and long creation time. The accessors only store and return values.
 */
package ink.aizs.apps.zsy.person.data.bean.home.pptg;

import java.util.List;

public class PptgBean {

    /**
     * Set independently of rows, so it need not equal rows.size(): a total of 30 with a list of 10
     * entries is accepted as is.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the same list reference that was set, or null if none was, so changes made through
     * it are visible in this bean.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private String name;
        private String mainPhoto;
        private String statusDesc;
        private long createTime;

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

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
