/*
 * Holds the list of category rows, each only a string id and a name, behind plain getters and
 * setters.
 */
package ink.aizs.apps.zsy.person.data.bean.work;

import java.util.List;

/**
 * Article categories shown as tabs.
 */
public class ArticleClassBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * The local "全部" tab uses an empty id.
     */
    public static class RowsBean {

        /**
         * Kept as a String, so ids are compared as text and an unset id is null.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
