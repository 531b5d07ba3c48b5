/*
 * Wraps one page of article rows with a total, where each row carries a string id, a poster, a
 * title and a view count; values are set through setters and read back unchanged.
 */
package ink.aizs.apps.zsy.person.data.bean.work;

import java.util.List;

/**
 * One page of school articles: total counts all articles, rows holds this page.
 */
public class ArticleBean {

    /**
     * Kept apart from rows.size(): with total 23 and a page of 10 rows the two differ and that is
     * expected; nothing here checks them against each other.
     */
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

        private String id;
        private String posters;
        private String title;
        private int viewCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPosters() {
            return posters;
        }

        public void setPosters(String posters) {
            this.posters = posters;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }
    }
}
