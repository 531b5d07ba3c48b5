package ink.aizs.apps.zsy.person.data.bean.work;

/**
 * One entry of the work menu grid; filled in code, not by the server.
 */
public class MenuBean {

    /**
     * A drawable resource id.
     */
    private int resource;
    private String name;

    public MenuBean() {
    }

    public MenuBean(int resource, String name) {
        this.resource = resource;
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
