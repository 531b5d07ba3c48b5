/*
 * Holds an int total that is set on its own and a list of rows, so total need not equal
 * rows.size(). Each row holds an id, a status, title and description text, two counters, a module
 * string, a photo address and a couponId, all with plain accessors and no logic.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage;

import java.util.List;

public class MarketBean {

    private int total;
    /**
     * Null until setRows is called; the list is stored as given.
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
        /**
         * A plain int; this class attaches no meaning to its values.
         */
        private int status;
        private String title;
        private String moduleDesc;
        /**
         * orderCount and viewCount are independent ints, and nothing here derives one from the
         * other.
         */
        private int orderCount;
        private int viewCount;
        /**
         * A String here, while ModelDetailBean.RowsBean declares module as an int, so values
         * cannot be moved between them without conversion.
         */
        private String module;
        private String mainPhoto;
        /**
         * An int defaulting to 0, so a row without a coupon id reads as 0.
         */
        private int couponId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModuleDesc() {
            return moduleDesc;
        }

        public void setModuleDesc(String moduleDesc) {
            this.moduleDesc = moduleDesc;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }
    }
}
