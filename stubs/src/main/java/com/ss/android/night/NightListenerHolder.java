// Stands in for the vendor night-mode library's listener holder for fragments: a fragment that
// follows night mode is a NightModeManager listener and leaves it with its view.
package com.ss.android.night;

public class NightListenerHolder {

    public interface Listener extends NightModeManager.Listener {
    }

    public static void removeListener(Listener listener) {
        NightModeManager.unregister(listener);
    }
}
