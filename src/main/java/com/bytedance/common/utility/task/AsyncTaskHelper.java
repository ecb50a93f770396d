/*
 * Runs an AsyncTask through an executor picked once, when the class loads, by SDK level: on API 11
 * and later tasks go to TaskExecutors.FIXED_EXECUTOR through executeOnExecutor, earlier ones use
 * the default execute.
 */
package com.bytedance.common.utility.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskHelper {
    static LegacyExecutor executor;

    @TargetApi(11)
    private static class HoneycombExecutor extends LegacyExecutor {
        private HoneycombExecutor() {
            super();
        }

        @Override
        public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... tArr) {
            try {
                // Any Throwable is swallowed, so a task that cannot start, such as one already
                // executed, is dropped without notice.
                asyncTask.executeOnExecutor(TaskExecutors.FIXED_EXECUTOR, tArr);
            } catch (Throwable unused) {
            }
        }
    }

    private static class LegacyExecutor {
        LegacyExecutor() {
        }

        public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... tArr) {
            try {
                asyncTask.execute(tArr);
            } catch (Throwable unused) {
            }
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 11) {
            executor = new HoneycombExecutor();
        } else {
            executor = new LegacyExecutor();
        }
    }

    public static <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... tArr) {
        executor.execute(asyncTask, tArr);
    }
}
