/*
 * Pairs an int total with a list of RowsBean entries, each holding a photo, a name, a mobile
 * number and a createTime. total is set separately from rows, so it need not equal rows.size().
 */
package ink.aizs.apps.zsy.person.data.bean.home.cjtk;

import java.util.List;

public class CjtkListBean {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setRows is called.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String photo;
        private String name;
        private String mobile;
        /**
         * Held as a long and reads 0 when never set.
         */
        private long createTime;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
