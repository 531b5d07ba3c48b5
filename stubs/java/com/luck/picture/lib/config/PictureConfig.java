/* Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector:picture_library:v2.2.x), not served by any registry here: only the members this app calls. */
package com.luck.picture.lib.config;

/** The library's values: the app also writes some of them as literals (188, 1, 2, 3). */
public final class PictureConfig {

    private PictureConfig() {
    }

    public static final int CHOOSE_REQUEST = 188;

    /** selection modes */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** media types, as returned by PictureMimeType */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
}
