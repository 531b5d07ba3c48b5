/*
 * Holds an int total and a list of RowsBean entries. Each entry has an id, code, name, photo,
 * gender, level and mobile strings, three double amounts and one int amount, a status text, a long
 * createTime and a boolean check flag. Every field is read and written through plain getters and
 * setters with no validation.
 */
package ink.aizs.apps.zsy.person.data.bean.home.open_bill;

import java.util.List;

public class CrmBean {

    /**
     * total is kept apart from rows and is not recomputed from rows.size().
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

        private int id;
        private String code;
        private String name;
        private String photo;
        private String gender;
        private String level;
        private String mobile;
        /**
         * xfje, yhje and chargeMoney are doubles stored as given. dqjf is an int, so it cannot
         * hold a fractional value.
         */
        private double xfje;
        private int dqjf;
        private double yhje;
        private double chargeMoney;
        private String statusDesc;
        /**
         * createTime is a long whose unit is not fixed by this class, so convert it only where
         * that unit is known.
         */
        private long createTime;
        /**
         * check defaults to false and changes only through setCheck. It lives in the row object,
         * so replacing the rows with fresh objects clears every mark.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public double getXfje() {
            return xfje;
        }

        public void setXfje(double xfje) {
            this.xfje = xfje;
        }

        public int getDqjf() {
            return dqjf;
        }

        public void setDqjf(int dqjf) {
            this.dqjf = dqjf;
        }

        public double getYhje() {
            return yhje;
        }

        public void setYhje(double yhje) {
            this.yhje = yhje;
        }

        public double getChargeMoney() {
            return chargeMoney;
        }

        public void setChargeMoney(double chargeMoney) {
            this.chargeMoney = chargeMoney;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
