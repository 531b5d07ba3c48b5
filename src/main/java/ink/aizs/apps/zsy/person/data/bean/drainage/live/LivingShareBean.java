/*
 * Holds one page of shared entries: a total count plus rows. Each row carries an int id, a store
 * name, two photo strings, a title and a crmCount. All fields are plain values behind getters and
 * setters with no checks.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

import java.util.List;

public class LivingShareBean {

    /**
     * total is kept separately from rows and is not recomputed from the list, so the two can
     * differ.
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

        /**
         * id is an int that reads as 0 until set, so 0 cannot tell an unset row from a row whose
         * id really is 0.
         */
        private int id;
        private String storeName;
        /**
         * mainPhoto and storePhoto are separate String fields. Neither falls back to the other
         * when null.
         */
        private String mainPhoto;
        private String storePhoto;
        private String title;
        /**
         * crmCount starts at 0 and accepts any int, including negative values.
         */
        private int crmCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getStorePhoto() {
            return storePhoto;
        }

        public void setStorePhoto(String storePhoto) {
            this.storePhoto = storePhoto;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }
    }
}
