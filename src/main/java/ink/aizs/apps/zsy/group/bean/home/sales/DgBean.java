/*
 * Holds one page of a guide list: total is the overall count, and rows holds this page's entries,
 * each with id, name, nickName, logo, mobile and a local select flag. There is no logic beyond
 * direct getters and setters.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

import java.util.List;

/**
 * One page of shopping guides: total counts all guides, rows holds this page.
 */
public class DgBean {

    /**
     * Not the size of rows, since rows holds only the current page; a page of 10 rows can come
     * with a total of 37.
     */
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

    public static class RowsBean {

        private int id;
        private String name;
        /**
         * Kept apart from name, and either may be null, so a display that prefers one must handle
         * that one being null.
         */
        private String nickName;
        private String logo;
        private String mobile;
        /**
         * Local only: set when the user picks this guide.
         */
        private boolean select;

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

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
