/* Stand-in for the Landi POS SDK eptapi (com.landicorp.android.eptapi, a vendor jar with no Maven coordinates), not served by any registry here: only the members this app calls. */
package com.landicorp.android.eptapi.utils;

import java.nio.charset.Charset;

public class StringUtil {

    /** The GBK bytes of str, or null for null. */
    public static byte[] getGBK(String str) {
        return str == null ? null : str.getBytes(Charset.forName("GBK"));
    }
}
