/*
 * Holds the list of invitation posters, each a pair of image strings plus a creation time. There
 * is no total, so this list is the whole of one response.
 */
package ink.aizs.apps.zsy.person.data.bean.my;

import java.util.List;

/**
 * Invitation posters to choose from.
 */
public class MyInvitePoster {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * photo is the preview image, mainPhoto the poster passed on when it is picked.
     */
    public static class RowsBean {

        /**
         * Both image strings are stored as given and nothing checks that either one is set, so a
         * row can carry a preview photo while mainPhoto is null.
         */
        private String photo;
        private String mainPhoto;
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }
    }
}
