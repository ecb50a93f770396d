// Stands in for the vendor's StringEncoder (com.bytedance.common.utility): Base64 of the UTF-8 text.
package com.bytedance.common.utility;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringEncoder {

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
