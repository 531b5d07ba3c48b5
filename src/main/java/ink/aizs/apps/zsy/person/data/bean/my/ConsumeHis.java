/*
 * Each row gives a message's creation time, its text, and a status code with its description.
 * Values pass through the setters unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import java.util.List;

/**
 * One page of SMS consumption records: total counts all records, rows holds this page.
 */
public class ConsumeHis {

    private int total;
    /**
     * rows can hold fewer entries than total; for example, total 45 with 20 rows on the current
     * page. A null rows means the list was never set.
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

    /**
     * status is a text code; "success" means the message went out.
     */
    public static class RowsBean {

        private long createTime;
        private String content;
        /**
         * status is a String, so compare it with equals rather than ==. statusDesc holds the
         * description that goes with the code.
         */
        private String status;
        private String statusDesc;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}
