/*
 * Mutable bean carrying two Strings, idcardSide and image; each setter stores its argument as
 * given and each getter returns it, null until set.
 */
package ink.aizs.apps.zsy.person.data.bean.drainage.withdraw;

public class ORCBean {
    private String idcardSide;
    private String image;

    public String getIdcardSide() {
        return idcardSide;
    }

    public void setIdcardSide(String idcardSide) {
        this.idcardSide = idcardSide;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
