/*
 * Holds one page of a list result: a total count plus a list of rows. Each row holds a logo, a
 * name and a creation time behind plain getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.invite;

import java.util.List;

public class InviteHisBean {

    /**
     * total is stored apart from rows, so it need not equal rows.size(). A page may hold fewer
     * rows than total.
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

        private String logo;
        private String name;
        /**
         * creationDate is a long and reads as 0 until setCreationDate is called.
         */
        private long creationDate;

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

        public long getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(long creationDate) {
            this.creationDate = creationDate;
        }
    }
}
