// Stands in for the plugin SDK's context patching (library code not in the first commit).
package com.bytedance.frameworks.plugin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.resources.ResourcesPatcher;

public class ContextUtils {

    /**
     * Gives a plugin component's base context resources over the patched AssetManager; nothing
     * changes while no plugin resources have been loaded.
     */
    public static void patchContext(Context context) throws IllegalAccessException {
        AssetManager assets = ResourcesPatcher.getInstance().getAssetManager();
        if (assets != null) {
            Resources resources = context.getResources();
            FieldReflector.writeField(context, "mResources",
                    new Resources(assets, resources.getDisplayMetrics(), resources.getConfiguration()));
        }
    }
}
