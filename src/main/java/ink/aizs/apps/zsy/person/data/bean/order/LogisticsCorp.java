package ink.aizs.apps.zsy.person.data.bean.order;

import java.util.List;

/**
 * Carriers; rows is a single object.
 */
public class LogisticsCorp {

    private RowsBean rows;

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * names holds carrier codes and values their display names, index for index.
     */
    public static class RowsBean {

        private List<String> names;
        private List<String> values;

        public List<String> getNames() {
            return names;
        }

        public void setNames(List<String> names) {
            this.names = names;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}
