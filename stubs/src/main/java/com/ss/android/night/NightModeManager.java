// Stands in for the vendor night-mode library: the screens that follow night mode, and the
// refresh that redraws one after its resources changed.
package com.ss.android.night;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class NightModeManager {

    public interface Listener {
        void onNightModeChanged(boolean isNightMode);
    }

    /**
     * Held weakly, so a screen that is gone drops out even if it never unregistered.
     */
    private static final Set<Listener> sListeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>()));

    public static void register(Listener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        sListeners.remove(listener);
    }

    /**
     * Views keep what they took from the old resources, so the activity is made again.
     */
    public static void refresh(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
