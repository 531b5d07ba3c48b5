/*
 * Holds one payment record of a purchase order as a plain mutable bean with nothing beyond getters
 * and setters. The id, record number, creator, owner and create-time fields identify the record,
 * billHeaderId links it to an order header, and the amount fields carry the money figures. Nothing
 * here validates or relates the values, so callers fill each field themselves.
 */
package ink.aizs.apps.zsy.group.bean.home.purchase;

/**
 * Request body for a purchase order's payment or invoice.
 */
public class PurBillPayBean {

    /**
     * Fields that are never set keep Java defaults: 0 for the ints, the long and the doubles, and
     * null for the strings.
     */
    private int id;
    private String recordNo;
    private String creator;
    private String ownerId;
    private int billHeaderId;
    /**
     * A raw long, stored and returned as given with no unit conversion.
     */
    private long createTime;
    private String payType;
    /**
     * amount, discountAmount, payAmount and receivedAmount are stored separately; no method checks
     * or computes one from the others.
     */
    private double amount;
    private double discountAmount;
    private double payAmount;
    private double receivedAmount;
    private String settleNo;
    /**
     * A string, while createTime is a long, so the two time values are kept in different forms.
     */
    private String recordDate;
    private String employeeName;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getBillHeaderId() {
        return billHeaderId;
    }

    public void setBillHeaderId(int billHeaderId) {
        this.billHeaderId = billHeaderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public String getSettleNo() {
        return settleNo;
    }

    public void setSettleNo(String settleNo) {
        this.settleNo = settleNo;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
