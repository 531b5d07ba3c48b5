/*
 * Holds one page of a supplier list, made of a total count and the rows of the current page. Each
 * row is a plain mutable record with name, contact and phone strings plus a selection flag.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

import java.util.List;

/**
 * One page of suppliers: total counts all suppliers, rows holds this page.
 */
public class PurGysBean {

    private int total;
    /**
     * Null until set. total is set on its own and need not equal rows.size().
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

        private String name;
        private String contract;
        private String contractPhone;
        /**
         * Local only: set when the user picks this supplier.
         */
        private boolean select;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public String getContractPhone() {
            return contractPhone;
        }

        public void setContractPhone(String contractPhone) {
            this.contractPhone = contractPhone;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this row, so the caller must clear the other rows' flags if only one
         * supplier may be picked.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
