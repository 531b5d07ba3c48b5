/*
 * Holds one page of recorded entries: a total count plus rows that each carry a photo, a title, a
 * length text and start and end timestamps. The fields are reached only through plain getters and
 * setters.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.live;

import java.util.List;

public class LiveRecordBean {

    /**
     * total is independent of rows, so it may differ from rows.size() on any page.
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

        private String mainPhoto;
        /**
         * timeLength is a String held apart from the two timestamps. No code here derives it from
         * endTimeStamp minus startTimeStamp, so the three values can disagree.
         */
        private String timeLength;
        private String title;
        /**
         * Both timestamps are longs that default to 0. Nothing checks that the end comes after the
         * start.
         */
        private long startTimeStamp;
        private long endTimeStamp;

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(String timeLength) {
            this.timeLength = timeLength;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getStartTimeStamp() {
            return startTimeStamp;
        }

        public void setStartTimeStamp(long startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
        }

        public long getEndTimeStamp() {
            return endTimeStamp;
        }

        public void setEndTimeStamp(long endTimeStamp) {
            this.endTimeStamp = endTimeStamp;
        }
    }
}
