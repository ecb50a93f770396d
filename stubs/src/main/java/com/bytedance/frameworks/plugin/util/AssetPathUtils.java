// Stands in for the plugin SDK's AssetManager path helpers used by ResourcesPatcher (library code not in
// the first commit): reads the loaded paths through the framework's hidden AssetManager methods.
package com.bytedance.frameworks.plugin.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

public class AssetPathUtils {

    /**
     * Paths of the system AssetManager, which every app AssetManager loads first.
     */
    public static List<String> getPreloadedAssetPaths() {
        return getAssetPaths(AssetManager.getSystem());
    }

    public static String dumpAssetPaths(AssetManager assetManager) {
        return TextUtils.join(", ", getAssetPaths(assetManager));
    }

    /**
     * API 28 and up list ApkAssets; older releases name each cookie from 1 to the string block
     * count. An empty list when neither can be read.
     */
    public static List<String> getAssetPaths(AssetManager assetManager) {
        List<String> paths = new ArrayList<String>();
        if (assetManager == null) {
            return paths;
        }
        try {
            Object[] apkAssets = (Object[]) ReflectUtils.invokeInstanceVarargs(assetManager, "getApkAssets");
            if (apkAssets != null) {
                for (Object apk : apkAssets) {
                    paths.add((String) ReflectUtils.invokeInstanceVarargs(apk, "getAssetPath"));
                }
                return paths;
            }
            int count = (Integer) ReflectUtils.invokeInstanceVarargs(assetManager, "getStringBlockCount");
            for (int cookie = 1; cookie <= count; cookie++) {
                paths.add((String) ReflectUtils.invokeInstanceVarargs(assetManager, "getCookieName", cookie));
            }
        } catch (Exception e) {
            PluginLogger.error("getAssetPaths failed: " + e);
        }
        return paths;
    }
}
