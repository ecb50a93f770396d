// Stands in for the vendor's StringUtils (com.bytedance.common.utility); isEmpty is the repo's
// StringUtils2.isEmpty.
package com.bytedance.common.utility;

import com.bytedance.article.common.utility.StringUtils2;

public class StringUtils extends StringUtils2 {

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
