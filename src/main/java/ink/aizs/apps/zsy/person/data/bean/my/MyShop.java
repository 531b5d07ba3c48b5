/*
 * Holds one page of shops under this account; each row gives a logo, name, phone and creation
 * time, stored and returned unchanged by plain getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import java.util.List;

/**
 * One page of shops under this account: total counts all shops, rows holds this page.
 */
public class MyShop {

    private int total;
    /**
     * rows covers only the current page while total counts every shop; for example, 25 shops
     * fetched 10 at a time make three pages.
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

    /**
     * phone may be null.
     */
    public static class RowsBean {

        private String logo;
        private String name;
        /**
         * Code that reads phone needs a null check before calling something like length() or
         * trim() on it.
         */
        private String phone;
        private long createTime;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
