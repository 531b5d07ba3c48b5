/* Stand-in for Umeng share (com.umeng.umsdk:share-core 7.x, served by no registry here): only the
 * members this app calls. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
