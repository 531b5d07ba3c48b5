/*
 * Holds a total and a list of rows, each with an introduction text and a count. total is set on
 * its own and not derived from rows.size(), so the two can differ; total is 0 and rows is null
 * until set.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.sms;

import java.util.List;

public class SmsTempBean {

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

        private String introduction;
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
