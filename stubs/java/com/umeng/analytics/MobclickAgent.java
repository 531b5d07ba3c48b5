/* Stand-in for Umeng analytics (merged into com.umeng.umsdk:common 9.x, served by no registry here):
 * only the members this app calls. Nothing is collected. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
