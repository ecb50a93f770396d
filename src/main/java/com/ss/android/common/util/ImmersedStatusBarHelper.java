package com.ss.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersed status bar: the window draws under a transparent status bar. With fitsSystemWindows
 * (the default) a fake bar view of the config colour takes the bar's place above the content
 * (AbsActivity adds it); without, the content itself runs under the bar and the bar gets the
 * colour. A config with no colour leaves the window alone, as does a system before Lollipop.
 */
public class ImmersedStatusBarHelper {

    private final Activity mActivity;
    private final ImmersedStatusBarConfig mConfig;
    /**
     * Set only when setup changed the window; onContentChanged and onNightModeChanged do nothing
     * otherwise.
     */
    private boolean mApplied;
    private View mFakeStatusBar;

    public ImmersedStatusBarHelper(Activity activity, ImmersedStatusBarConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setup() {
        // A colour resource id of 0 means no colour was set, and the window is left alone.
        if (!isEnabled() || mConfig == null || mConfig.mStatusBarColor == 0) {
            return;
        }
        mApplied = true;
        // Turns the resource id into a colour value.
        int color = mActivity.getResources().getColor(mConfig.mStatusBarColor);
        Window window = mActivity.getWindow();
        // A translucent status bar ignores setStatusBarColor, and the colour is drawn only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mConfig.mFitsSystemWindows) {
            // Transparent so the fake bar view below it shows through.
            window.setStatusBarColor(Color.TRANSPARENT);
            // The view gets no size here; whoever adds it must size it, for example with
            // getStatusBarHeight.
            mFakeStatusBar = new View(mActivity);
            mFakeStatusBar.setBackgroundColor(color);
        } else {
            window.setStatusBarColor(color);
        }
        // Flags are set as for day mode; a screen that starts in night mode needs
        // onNightModeChanged(true) afterwards.
        applySystemUiFlags(false);
    }

    /**
     * null unless setup ran with fitsSystemWindows and a colour.
     */
    public View getFakeStatusBar() {
        return mFakeStatusBar;
    }

    public int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight(mActivity);
    }

    /**
     * A new content view does not carry the decor flags over on every system, so they are set
     * again.
     */
    public void onContentChanged() {
        if (mApplied) {
            applySystemUiFlags(false);
        }
    }

    /**
     * Dark status bar icons only suit a light bar, so night mode always uses light icons.
     */
    public void onNightModeChanged(boolean isNightMode) {
        if (mApplied) {
            applySystemUiFlags(isNightMode);
        }
    }

    private void applySystemUiFlags(boolean isNightMode) {
        // LAYOUT_FULLSCREEN lets the content extend under the bar; LAYOUT_STABLE keeps the insets
        // steady when system bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android M.
        if (mConfig.mUseLightStatusBar && !isNightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces every flag, so any other decor flags set elsewhere are
        // cleared.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static class ImmersedStatusBarConfig {
        private boolean mFitsSystemWindows = true;
        private int mStatusBarColor;
        private boolean mUseLightStatusBar;

        public ImmersedStatusBarConfig setFitsSystemWindows(boolean fitsSystemWindows) {
            mFitsSystemWindows = fitsSystemWindows;
            return this;
        }

        /**
         * @param colorRes a colour resource id
         */
        public ImmersedStatusBarConfig setStatusBarColor(int colorRes) {
            mStatusBarColor = colorRes;
            return this;
        }

        /**
         * True asks for dark icons on the bar (Android M and up).
         */
        public ImmersedStatusBarConfig setIsUseLightStatusBar(boolean useLightStatusBar) {
            mUseLightStatusBar = useLightStatusBar;
            return this;
        }
    }
}
