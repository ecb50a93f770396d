/*
 * Picks a theme-id mapper once, at class load. Below API 21, ids pass through unchanged; from 21
 * on they go through ThemeHelper's night-theme lookup. mapTheme delegates to whichever
 * implementation was chosen.
 */
package com.ss.android.b;

import android.os.Build;

public class ThemeMapper {
    static NightThemeMap impl = null;

    interface NightThemeMap {
        int map(int id);
    }

    static class DefaultImpl implements NightThemeMap {
        DefaultImpl() {
        }

        @Override
        public int map(int id) {
            return id;
        }
    }

    static class Api21Impl extends DefaultImpl {
        Api21Impl() {
        }

        @Override
        public int map(int id) {
            return ThemeHelper.getNightThemeId(id);
        }
    }

    static {
        if (Build.VERSION.SDK_INT < 21) {
            impl = new DefaultImpl();
        } else {
            impl = new Api21Impl();
        }
    }

    public static int mapTheme(int id) {
        return impl.map(id);
    }
}
