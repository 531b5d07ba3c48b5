package ink.aizs.apps.zsy.person.data.bean.work.kcpd;

/**
 * Request body that sets a stock count's remark.
 */
public class RemarkBean {

    private int id;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
