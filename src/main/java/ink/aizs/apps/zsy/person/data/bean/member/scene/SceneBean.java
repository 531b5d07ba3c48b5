package ink.aizs.apps.zsy.person.data.bean.member.scene;

/**
 * One scene card of the local scene list; filled in code, not by the server.
 */
public class SceneBean {

    /**
     * A drawable resource id.
     */
    private int thumb;
    private String title;
    private String desc;
    private String bindQty;
    private boolean bind;

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBindQty() {
        return bindQty;
    }

    public void setBindQty(String bindQty) {
        this.bindQty = bindQty;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
