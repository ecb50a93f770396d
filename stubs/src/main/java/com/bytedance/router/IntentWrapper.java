// Stands in for the vendor router's intent wrapper: a copy of the launch intent marked as seen by
// the router.
package com.bytedance.router;

import android.content.Intent;

public class IntentWrapper extends Intent {

    private IntentWrapper(Intent intent) {
        super(intent);
    }

    public static boolean isWrapped(Intent intent) {
        return intent instanceof IntentWrapper;
    }

    /**
     * A null intent stays null.
     */
    public static Intent wrap(Intent intent) {
        return intent == null ? null : new IntentWrapper(intent);
    }
}
