/*
 * Holds a two-level list: each RowsBean has a name and a list of ChildsBean entries, each with an
 * int id and a name. Top-level rows have no id field. Both lists are returned by reference and are
 * null until set.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

public class ClassesBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String name;
        private List<ChildsBean> childs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildsBean> getChilds() {
            return childs;
        }

        public void setChilds(List<ChildsBean> childs) {
            this.childs = childs;
        }

        /**
         * A leaf entry. id is 0 when unset.
         */
        public static class ChildsBean {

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
}
