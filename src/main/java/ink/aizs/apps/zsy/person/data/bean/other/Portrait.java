/*
 * Same shape as the industry rows: a list of rows, each with an int id, a name and a select flag,
 * and no logic beyond getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

import java.util.List;

/**
 * Member tags; rows can also take tags added locally.
 */
public class Portrait {

    private List<RowsBean> rows;

    /**
     * Returns the stored list itself, not a copy, so adding a locally made tag to it changes this
     * bean; it is null until setRows is called.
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
        /**
         * Local only: set when the user ticks this row.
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
