/*
 * Holds a list of recommended business rows, each carrying an owner id string, a logo string, a
 * distance, a business name, an industry label and a select flag, all read and written through
 * plain getters and setters.
 */
package ink.aizs.apps.zsy.person.data.bean.other;

import java.util.List;

/**
 * Recommended nearby businesses.
 */
public class Recomm {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * distance is in kilometres.
     */
    public static class RowsBean {

        private String ownerId;
        private String logo;
        /**
         * A double, so fractions of a kilometre are kept, e.g. 0.35 for 350 metres; it reads 0.0
         * when never set, which can't be told apart from a real zero distance.
         */
        private double distance;
        private String ent_name;
        /**
         * A plain label string, not a link to the Industry class's rows or ids.
         */
        private String industry;
        /**
         * Local only: set when the user ticks this row.
         */
        private boolean select;

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getEnt_name() {
            return ent_name;
        }

        public void setEnt_name(String ent_name) {
            this.ent_name = ent_name;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
