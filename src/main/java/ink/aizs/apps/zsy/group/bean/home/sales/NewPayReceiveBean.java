/*
 * Carries the values sent when recording a payment or receipt against a sales order. Most fields
 * share names and types with SalesDetailBean.RowsBean (id, status, billHeaderId, employeeId,
 * employeeName, createTime, amount, receivedAmount, remark), so filling it is a field-by-field
 * copy. The time-range fields here are addTimeF and addTimeT, while the detail names them
 * createTimeF and createTimeT. There is no logic.
 */
package ink.aizs.apps.zsy.group.bean.home.sales;

/**
 * Request body for a sales order's payment or receipt, copied from the order detail.
 */
public class NewPayReceiveBean {

    private int id;
    private int status;
    /**
     * A separate value from id; the detail bean also keeps the two apart, so neither should be
     * passed in place of the other.
     */
    private int billHeaderId;
    private int employeeId;
    private String employeeName;
    private long createTime;
    private String addTimeF;
    private String addTimeT;
    private double amount;
    private double receivedAmount;
    /**
     * Has no counterpart in SalesDetailBean.RowsBean, so a copy from the detail leaves it at 0.0
     * unless the caller sets it.
     */
    private double payAmount;
    private String remark;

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

    public int getBillHeaderId() {
        return billHeaderId;
    }

    public void setBillHeaderId(int billHeaderId) {
        this.billHeaderId = billHeaderId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAddTimeF() {
        return addTimeF;
    }

    public void setAddTimeF(String addTimeF) {
        this.addTimeF = addTimeF;
    }

    public String getAddTimeT() {
        return addTimeT;
    }

    public void setAddTimeT(String addTimeT) {
        this.addTimeT = addTimeT;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
