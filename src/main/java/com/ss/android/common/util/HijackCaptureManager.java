/*
 * Process-wide holder that forwards both recent-capture queries to the implementation passed to
 * inject, returning null from each until one is set. inst lazily creates the single instance with
 * double-checked locking on the volatile field, so inject must run before callers can get real
 * maps.
 */
package com.ss.android.common.util;

import com.ss.android.common.app.IHijackCapture;

import java.util.List;
import java.util.Map;

public class HijackCaptureManager implements IHijackCapture {
    private static volatile HijackCaptureManager sInstance;
    private IHijackCapture mHijackCapture;

    @Override
    public Map<String, String> getRecentHtmlMap() {
        return mHijackCapture == null ? null : mHijackCapture.getRecentHtmlMap();
    }

    @Override
    public Map<String, List<String>> getRecentWebRedirectUrlsMap() {
        return mHijackCapture == null ? null : mHijackCapture.getRecentWebRedirectUrlsMap();
    }

    private HijackCaptureManager() {
    }

    public static HijackCaptureManager inst() {
        if (sInstance == null) {
            synchronized (HijackCaptureManager.class) {
                if (sInstance == null) {
                    sInstance = new HijackCaptureManager();
                }
            }
        }
        return sInstance;
    }

    public void inject(IHijackCapture hijackCapture) {
        mHijackCapture = hijackCapture;
    }

}
