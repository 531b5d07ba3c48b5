/* Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector:picture_library:v2.2.x), not served by any registry here: only the members this app calls. */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Deletes the copies PictureSelector.obtainMultipleResult made (cache/picture_cache). */
    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
