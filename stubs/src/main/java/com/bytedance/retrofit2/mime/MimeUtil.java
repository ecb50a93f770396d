// Stand-in for the vendor Retrofit fork's MimeUtil (b.b in the first commit).
package com.bytedance.retrofit2.mime;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MimeUtil {
    private static final Pattern CHARSET = Pattern.compile("(?i)\\bcharset=\\s*\"?([^\\s;\"]*)");

    /**
     * The charset name given in mimeType, as written, or defaultCharset when it gives none.
     */
    public static String parseCharset(String mimeType, String defaultCharset) {
        Matcher m = CHARSET.matcher(mimeType);
        return m.find() ? m.group(1) : defaultCharset;
    }
}
