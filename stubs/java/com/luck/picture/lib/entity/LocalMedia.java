/* Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector:picture_library:v2.2.x), not served by any registry here: only the members this app calls. */
package com.luck.picture.lib.entity;

public class LocalMedia {

    /** the picked item: a file path, or the content Uri as a string */
    private String path;
    /** a file path (see PictureSelector.obtainMultipleResult) */
    private String compressPath;
    private String cutPath;
    /** MIME type, e.g. "image/jpeg" */
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
