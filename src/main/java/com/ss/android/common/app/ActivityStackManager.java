package com.ss.android.common.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities in the order they were created, each under a key that survives
 * recreation (AbsActivity saves it in its instance state).
 */
public class ActivityStackManager {

    public interface StackRecorder {
        String getRecorderKey();
    }

    /**
     * Guarded by the class lock: every access goes through a synchronized static method.
     */
    private static final List<StackRecorder> sRecorders = new ArrayList<StackRecorder>();

    private static int sKeySeq = 0;

    /**
     * For example "MainActivity#3" for the third key built in this process.
     */
    public static synchronized String buildKey(Activity activity) {
        // The counter never resets within a process, so two activities of one class get distinct
        // keys; a new process starts again at 1.
        return activity.getClass().getSimpleName() + "#" + (++sKeySeq);
    }

    public static synchronized void addRecorder(StackRecorder recorder) {
        // null and an already-listed recorder (by equals) are ignored.
        if (recorder != null && !sRecorders.contains(recorder)) {
            sRecorders.add(recorder);
        }
    }

    public static synchronized void removeRecorder(StackRecorder recorder) {
        // Removing a recorder that is not listed does nothing.
        sRecorders.remove(recorder);
    }
}
