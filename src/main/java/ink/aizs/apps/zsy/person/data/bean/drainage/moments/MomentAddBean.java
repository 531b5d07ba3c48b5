/*
 * Carries four String values (name, mainPhoto, logo and nickName) through plain getters and
 * setters, each null until set. They match four of the fields in MomentBean.RowsBean, which adds
 * id, createTime and shareCount.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.moments;

public class MomentAddBean {

    private String name;
    private String mainPhoto;
    private String logo;
    private String nickName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
