/*
 * Holds a list of rows, each carrying a single confJson string. The string is stored as is, so any
 * parsing of its contents happens outside these classes.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

import java.util.List;

public class SmsBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String confJson;

        public String getConfJson() {
            return confJson;
        }

        public void setConfJson(String confJson) {
            this.confJson = confJson;
        }
    }
}
