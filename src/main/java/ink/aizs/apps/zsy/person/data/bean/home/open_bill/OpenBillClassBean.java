/*
 * Holds a flat list of RowsBean entries, each an int id and a name. Unlike ClassesBean there is no
 * nesting. The list is returned by reference and is null until set.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

public class OpenBillClassBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        private String name;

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
    }
}
