// Stands in for the plugin SDK's CompatibilityInfo access (library code not in the first commit).
package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.reflect.FieldReflector;

public class CompatInfoUtils {

    /**
     * The framework's hidden CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO.
     */
    public static Object getDefaultCompatInfo() throws Exception {
        return FieldReflector.readStaticField(Class.forName("android.content.res.CompatibilityInfo"), "DEFAULT_COMPATIBILITY_INFO");
    }
}
