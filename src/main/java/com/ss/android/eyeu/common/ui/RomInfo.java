package com.ss.android.eyeu.common.ui;

import android.text.TextUtils;

/**
 * Which vendor system the phone runs, told by the property each of them sets.
 */
public class RomInfo {
    /**
     * Checked in this order and the first property found wins. Both methods use the same order, so
     * the name and the version match.
     */
    private static final String[][] roms = new String[][]{
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"VIVO", "ro.vivo.os.version"},
            {"OPPO", "ro.build.version.opporom"}
    };

    /**
     * "MIUI", "EMUI", "VIVO" or "OPPO"; "" for any other system.
     */
    public static String getRomName() {
        for (String[] rom : roms) {
            // An empty value counts as not set.
            if (!TextUtils.isEmpty(RomPermissionUtils.getSystemProperty(rom[1]))) {
                return rom[0];
            }
        }
        return "";
    }

    /**
     * The version the vendor property gives, e.g. "3.0" on VIVO or "V8" on MIUI; "" when there is
     * none.
     */
    public static String getRomVersion() {
        for (String[] rom : roms) {
            String version = RomPermissionUtils.getSystemProperty(rom[1]);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return "";
    }
}
