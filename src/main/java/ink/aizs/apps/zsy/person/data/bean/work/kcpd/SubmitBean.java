package ink.aizs.apps.zsy.person.data.bean.work.kcpd;

/**
 * Request body that submits a stock count.
 */
public class SubmitBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
