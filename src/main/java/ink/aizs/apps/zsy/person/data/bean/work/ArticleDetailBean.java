/*
 * Wraps a single article object rather than a list, carrying its poster, title, creator, creation
 * time and body behind plain getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.work;

/**
 * One school article; rows is a single object.
 */
public class ArticleDetailBean {

    /**
     * Null until setRows runs, so callers reading fields through getRows() must handle that case.
     */
    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * content is rich text (HTML) and may be null.
     */
    public static class RowsBean {

        private String posters;
        private String title;
        private String creator;
        /**
         * A long, so time values past the int range, such as millisecond counts, fit without
         * overflow; unset it reads 0.
         */
        private long createTime;
        /**
         * Stored exactly as given; nothing here escapes or strips the markup.
         */
        private String content;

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

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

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
    }
}
