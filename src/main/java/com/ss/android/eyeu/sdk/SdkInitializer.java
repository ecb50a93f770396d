package com.ss.android.eyeu.sdk;

import android.content.Context;

import com.bytedance.common.utility.Logger2;
import com.bytedance.effectsdk.GPUProcessor;

/**
 * Last step of app start: opens the effect SDK's message bridge, whose messages go to the log.
 */
public class SdkInitializer {

    public static void init(Context context) {
        // Set before init, so messages raised during init already reach the log.
        GPUProcessor.setListener((label, errorType, errorCode, msg) -> Logger2.debug("SdkInitializer",
                "effect sdk message: label=" + label + ", type=" + errorType + ", code=" + errorCode + ", " + msg));
        GPUProcessor.init();
    }
}
