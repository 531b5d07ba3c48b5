/* Stand-in for RichText (com.zzhoujay.richtext:richtext:3.0.7), not served by any registry here: only the members this app calls. */
package com.zzhoujay.richtext;

import android.content.Context;

/**
 * Shows HTML in a TextView through {@link android.text.Html#fromHtml}. Images are not fetched
 * (an img tag shows as the placeholder character), so there is no cache to set up or clear.
 */
public class RichText {

    RichText() {
    }

    public static void initCacheDir(Context context) {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    public static void recycle() {
    }
}
