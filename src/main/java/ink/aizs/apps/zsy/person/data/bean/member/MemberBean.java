/*
 * Each row carries a member's id, photo, gender, name, level text, mobile, xfje, dqjf,
 * chargeMoney, statusDesc and createTime, each through a plain getter and setter. total and rows
 * are set separately and not checked against each other, so rows.size() can differ from total.
 */
package ink.aizs.apps.zsy.person.data.bean.member;

import java.util.List;

/**
 * One page of members: total counts all members, rows holds this page.
 */
public class MemberBean {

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

    /**
     * One member. gender arrives as "0"/"1" or "女"/"男".
     */
    public static class RowsBean {

        private int id;
        private String photo;
        /**
         * gender can come in two encodings, so a caller mapping it to a label has to handle both
         * pairs and any other value, including null.
         */
        private String gender;
        private String name;
        /**
         * level and statusDesc are plain text shown as given, with no code or lookup behind them
         * in this bean.
         */
        private String level;
        private String mobile;
        /**
         * xfje and chargeMoney are doubles and dqjf is an int. All read 0 when unset, so a zero
         * cannot be told apart from a missing value.
         */
        private double xfje;
        private int dqjf;
        private double chargeMoney;
        private String statusDesc;
        /**
         * createTime is a long that reads 0 when unset. Any formatting of it happens in the
         * caller.
         */
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
    }
}
