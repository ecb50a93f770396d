/*
 * Process-wide holder for beauty choices: getInstance creates one BeautyManager on first use,
 * EffectManager registers a listener on it, and getBeauty or resolveBeauty builds a new
 * BeautyParam on every call from the current app setting.
 */
package com.ss.android.eyeu.camera.effect;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;

public class BeautyManager {
    private static final String TAG = BeautyManager.class.getSimpleName();
    private static BeautyManager instance;
    private static int DEFAULT_LEVEL = 3;
    private BeautyListener currentBeauty;

    public interface BeautyListener {
    }


    private BeautyManager() {
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while instance is still null, and
     * the second check stops two racing threads from each creating one.
     */
    public static BeautyManager getInstance() {
        if (instance == null) {
            synchronized (BeautyManager.class) {
                if (instance == null) {
                    instance = new BeautyManager();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites any earlier listener; EffectManager passes null here when its own listener is
     * cleared.
     */
    public void setBeauty(BeautyListener beauty) {
        currentBeauty = beauty;
    }

    public BeautyParam getBeauty() {
        return resolveBeauty(false);
    }

    /**
     * force=true always picks the built-in "BeautyTypeNature" preset; otherwise the preset is used
     * only when AppSettings reports super beauty disabled, else the Beauty_12 resource path. Both
     * branches use smooth 0.66 and whiten 0.52, so only the name differs.
     */
    public BeautyParam resolveBeauty(boolean force) {
        BeautyParam param;
        if (force || isNatureBeautyEnabled()) {
            Logger2.debug(TAG, "getBeauty will use BeautyTypeNature.");
            param = new BeautyParam("BeautyTypeNature", 0.66f, 0.52f);
        } else {
            Logger2.debug(TAG, "getBeauty will use super beauty.");
            param = new BeautyParam(EyeUResourceUtils.getResourcePath("beauty", "Beauty_12"), 0.66f, 0.52f);
        }
        return param;
    }

    private boolean isNatureBeautyEnabled() {
        return AppSettings.getInstance().isSuperBeautyDisabled();
    }
}
