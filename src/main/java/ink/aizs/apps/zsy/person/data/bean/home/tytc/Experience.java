/*
 * Holds a list of experience rows with a separate total count. Each RowsBean is a flat record: a
 * numeric status paired with statusDesc text, a title, photo and content, three counters, contact
 * details, a four-part location, an industry and a portrait. No member derives one field from
 * another. Status and statusDesc, or the three counts, agree only if whoever sets them keeps them
 * in step.
 */
package ink.aizs.apps.zsy.person.data.bean.home.tytc;

import java.util.List;

public class Experience {

    /**
     * Set independently of rows, so it may differ from rows.size(). An unset total reads 0.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the list reference held, not a copy. It is null when setRows was never called.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private int id;
        /**
         * status and statusDesc are separate fields, so changing one through its setter leaves the
         * other as it was.
         */
        private int status;
        private String statusDesc;
        private String title;
        private String mainPhoto;
        private String content;
        /**
         * maxCount, crmCount and usedCount are plain ints with no checks. Nothing here stops
         * crmCount or usedCount from going above maxCount or below zero, and each reads 0 when not
         * set.
         */
        private int maxCount;
        private int crmCount;
        private int usedCount;
        private String contactor;
        private String mobile;
        /**
         * The location is split into province, city, district and address, and each of these
         * strings is null until set. A caller building a full address must join them and skip the
         * nulls, since Java string concatenation would otherwise insert the text null.
         */
        private String province;
        private String city;
        private String district;
        private String address;
        private String industry;
        private String portrait;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMainPhoto() {
            return mainPhoto;
        }

        public void setMainPhoto(String mainPhoto) {
            this.mainPhoto = mainPhoto;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getCrmCount() {
            return crmCount;
        }

        public void setCrmCount(int crmCount) {
            this.crmCount = crmCount;
        }

        public int getUsedCount() {
            return usedCount;
        }

        public void setUsedCount(int usedCount) {
            this.usedCount = usedCount;
        }

        public String getContactor() {
            return contactor;
        }

        public void setContactor(String contactor) {
            this.contactor = contactor;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
