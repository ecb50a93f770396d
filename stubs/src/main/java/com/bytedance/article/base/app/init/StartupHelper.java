// Stands in for the vendor app's start-up helper: marks the moment the app starts, which the
// launch timing in AbsActivity reads.
package com.bytedance.article.base.app.init;

import android.content.Context;

import com.bytedance.article.common.monitor.TimeTracker;

public class StartupHelper {

    public static void init(Context context) {
        TimeTracker.setTimestamp(System.currentTimeMillis());
    }
}
