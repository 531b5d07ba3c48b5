/*
 * Holds a list of rows that each carry only a name string. rows is null until set, and the getter
 * returns the stored list itself.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

import java.util.List;

public class SmsTypeBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
