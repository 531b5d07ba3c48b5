/*
 * Wraps a single RowsBean whose only field is an int status. rows is one object, not a list, and
 * stays null until set, so callers must check it before reading the status.
 */
package ink.aizs.apps.zsy.person.data.bean.home.hbtk;

public class HbtkOpenBean {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
