/*
 * A screen that can be handed a string-to-string map as its enter context.
 */
package com.ss.android.common.app;

import java.util.Map;

public interface UIScreenContext {
    void setEnterContext(Map<String, String> context);
}
