package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * One account flow type of the local filter list; filled in code, not by the server.
 */
public class WaterBillTypeBean {

    /**
     * "" means all types.
     */
    private String type;
    private String name;
    private boolean check;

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
