package ink.aizs.apps.zsy.person.data.bean.order;

/**
 * One option of a local filter grid; filled in code, not by the server.
 */
public class FilterBean {

    /**
     * The code sent for this option, e.g. an order status or a warehouse id.
     */
    private int status;
    private String type;
    private String name;
    private boolean select;

    public FilterBean() {
    }

    public FilterBean(int status, String type, String name, boolean select) {
        this.status = status;
        this.type = type;
        this.name = name;
        this.select = select;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
