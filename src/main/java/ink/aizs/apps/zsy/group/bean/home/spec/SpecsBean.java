/*
 * Two-level holder for spec editing: rows is a list of groups, and each group carries its own list
 * of values in detailVos. Neither level has logic, and setters keep the caller's list object, so
 * edits made through a list returned by a getter change this bean directly. Booleans start false,
 * ints and price start at zero, and both lists stay null until set.
 */
package ink.aizs.apps.zsy.group.bean.home.spec;

import java.util.List;

/**
 * Spec groups of the goods editor; rows can also take groups added locally.
 */
public class SpecsBean {

    /**
     * Null until setRows is called, so code that adds local groups has to create the list first.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * select and delete are local only: picked by the user, and removable because the user added
     * it.
     */
    public static class RowsBean {

        private int id;
        private String name;
        /**
         * Starts false, so a freshly created group is unpicked until setSelect(true) is called.
         */
        private boolean select;
        /**
         * Also starts false, so a group built with new RowsBean() is not marked removable until
         * setDelete(true) is called.
         */
        private boolean delete;
        /**
         * Null until set; the list passed to setDetailVos is kept as is, not copied.
         */
        private List<DetailVosBean> detailVos;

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public List<DetailVosBean> getDetailVos() {
            return detailVos;
        }

        public void setDetailVos(List<DetailVosBean> detailVos) {
            this.detailVos = detailVos;
        }

        /**
         * specId is the index of the group this value belongs to; price and qty are filled per
         * combination.
         */
        public static class DetailVosBean {

            private int id;
            private int specId;
            private String name;
            private boolean select;
            /**
             * Double with a 0.0 default, so a value that was never priced reads as 0.0 rather than
             * as missing.
             */
            private double price;
            /**
             * Int defaulting to 0, so an unset quantity cannot be told apart from an explicit
             * zero.
             */
            private int qty;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSpecId() {
                return specId;
            }

            public void setSpecId(int specId) {
                this.specId = specId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }
        }
    }
}
