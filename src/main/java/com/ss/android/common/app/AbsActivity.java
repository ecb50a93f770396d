/*
 * Base activity that adds app-wide behavior on top of AppCompatActivity. It can wrap content with
 * a fake status bar and flatten the window's content frame. It enters a screen record on create or
 * resume and leaves it on pause. It keeps static foreground and available-activity counters in
 * AppHooks for background detection. Lifecycle callbacks fan out to registered monitors and global
 * hooks, and a local exit broadcast finishes the activity. A per-instance key survives state saves
 * so the activity stack recorder can identify the activity. Night-mode changes re-hook resources
 * and update the status bar helper.
 */
package com.ss.android.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.article.common.listener.ListenerHolder;
import com.bytedance.article.common.monitor.TimeTracker;
import com.bytedance.common.utility.collection.ObjectContainer;
import com.bytedance.frameworks.core.screen.ScreenEvent;
import com.bytedance.frameworks.core.event.ScreenRecord;
import com.bytedance.frameworks.core.screen.UIScreen;
import com.bytedance.router.IntentWrapper;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.ActivityCompatApi23;
import com.ss.android.common.app.permission.PermissionActivityCompat;
import com.ss.android.common.app.permission.PermissionsManager;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.common.util.NightModeHacker;
import com.ss.android.newmedia.helper.InputMethodLeakFixer;
import com.ss.android.night.NightModeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通常需要使用AndroidManifest.xml中注册的activity，统一继承本基类。
 */
public abstract class AbsActivity extends AppCompatActivity implements IComponent, IStrongRefContainer, LifeCycleInvoker, ActivityCompatApi23.RequestPermissionsRequestCodeValidator, PermissionActivityCompat.OnRequestPermissionsResultCallback, NightModeManager.Listener, ActivityStackManager.StackRecorder {

    /**
     * Local broadcast action: each instance registers for it in onCreate and finishes when it
     * arrives, so sending it closes every live activity built on this class.
     */
    public static final String ACTION_EXIT_APP = "com.ss.android.common.app.action.exit_app";

    private static final String KEY = "abs_Activity_Key";

    /**
     * Identity reported to the activity stack recorder; it is set in onCreate and carried across
     * recreation through the saved state under KEY.
     */
    private String mKey;

    /**
     * Created lazily by putToStrongRefContainer and cleared in onDestroy, so objects held here
     * stay reachable until they are removed or the activity is destroyed.
     */
    private List<Object> mStrongRefContainer;

    /**
     * Listeners told about resume, pause, stop and destroy; the container is cleared after the
     * destroy notification.
     */
    private ObjectContainer<LifeCycleMonitor> mMonitors = new ObjectContainer<LifeCycleMonitor>();

    protected UIScreen mUIScreen;

    private ImmersedStatusBarHelper mImmersedStatusBarHelper;

    private BroadcastReceiver mExitAppReceiver;

    /**
     * When set before content is attached, onContentChanged skips the view hierarchy flattening.
     */
    private boolean mDisableOptimizeViewHierarchy;

    /**
     * True from onResume until onPause or onStop; isActive returns it.
     */
    protected boolean mStatusActive = false;

    protected boolean mStatusDestroyed = false;

    protected boolean mStatusStopped = false;

    /**
     * 调用此方法禁止布局层次优化
     *
     * @see #onContentChanged()
     */
    protected void requestDisableOptimizeViewHierarchy() {
        mDisableOptimizeViewHierarchy = true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is inflated with no parent and passed to setContentView(View), so it goes
        // through the same wrapping and id assignment.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        View content = onCreateContentView(view);
        // A resulting view with no id gets content_view_wrapper so it can be found later; a view
        // that already has an id keeps it.
        if (content != null && content.getId() == View.NO_ID) {
            content.setId(R.id.content_view_wrapper);
        }
        super.setContentView(content);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        View content = onCreateContentView(view);
        if (content != null && content.getId() == View.NO_ID) {
            content.setId(R.id.content_view_wrapper);
        }
        super.setContentView(content, params);
    }

    protected View onCreateContentView(View view) {
        View fakeStatusBar = getFakeStatusBar();
        if (fakeStatusBar != null) {
            // With a fake status bar, the content becomes a vertical LinearLayout: the bar on top
            // at the device status-bar height, and the original view filling the rest (-1 is
            // MATCH_PARENT).
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtils.getStatusBarHeight(this));
            layout.addView(fakeStatusBar, statusParams);
            layout.addView(view, new LinearLayout.LayoutParams(-1, -1));
            view = layout;
        }
        return view;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The status bar helper is notified before the early return, so it runs even when
        // flattening is disabled.
        if (mImmersedStatusBarHelper != null) {
            mImmersedStatusBarHelper.onContentChanged();
        }

        if (mDisableOptimizeViewHierarchy) {
            return;
        }

        // Flattening: when the action bar root sits in a FrameLayout and the window's content
        // FrameLayout holds exactly one child, that child moves up into the action bar root's
        // parent, and the android.R.id.content id moves to that parent. Later lookups of
        // android.R.id.content then return the outer frame, and the emptied inner frame no longer
        // has the id.
        View actionBarRootView = findViewById(R.id.action_bar_root);
        if (actionBarRootView != null) {
            if (FrameLayout.class.isInstance(actionBarRootView.getParent())) {
                ViewParent windowContentParent = actionBarRootView.getParent();
                View windowContentView = findViewById(android.R.id.content);
                if (FrameLayout.class.isInstance(windowContentView)) {
                    FrameLayout windowContentLayout = (FrameLayout) windowContentView;
                    /** 系统布局优化 */
                    if (windowContentLayout.getChildCount() == 1) {
                        View contentView = windowContentLayout.getChildAt(0);
                        // The child must be detached before it is added elsewhere, because adding
                        // a view that still has a parent throws.
                        windowContentLayout.removeAllViews();
                        ((FrameLayout) windowContentParent).addView(contentView);

                        /** 修改content 的ID */
                        windowContentView.setId(View.NO_ID);
                        ((FrameLayout) windowContentParent).setId(android.R.id.content);
                    }
                }
            }
        }
    }

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        // The wrapped intent is stored back with setIntent, so wrapping happens once and later
        // calls return the same wrapper.
        if (!IntentWrapper.isWrapped(intent)) {
            intent = IntentWrapper.wrap(intent);
            setIntent(intent);
        }
        return intent;
    }

    /**
     * Rebuilds the screen record after a pause or a visibility change. It does nothing while a
     * record is live and also requires getScreenSwitch to return true. It registers a callback
     * that routes visibility changes into setScreenVisiable.
     */
    private void onCreateScreen() {
        if (mUIScreen == null) {
            ScreenRecord screen = null;
            ScreenRecord.ScreenRecordBuilder builder = createScreenRecordBuilder();
            if (builder != null) {
                screen = builder.build();
            }

            if (screen != null && this.getScreenSwitch()) {
                mUIScreen = new UIScreen(screen);
                mUIScreen.enter(this.getEnterEventContext());

                ListenerHolder.setListener(new ListenerHolder.Listener() {
                    @Override
                    public void changeScreenStatus(boolean mIsVisiable) {
                        setScreenVisiable(mIsVisiable);
                    }
                });
            }
        }
    }

    @Override
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.add(monitor);
    }

    @Override
    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.remove(monitor);
    }

    public boolean enableMobClick() {
        return true;
    }

    protected boolean enableInitHook() {
        return true;
    }

    @Override
    public String getRecorderKey() {
        return mKey;
    }

    /**
     * 获取沉浸式状态栏管理类实例
     */
    public ImmersedStatusBarHelper getImmersedStatusBarHelper() {
        return mImmersedStatusBarHelper;
    }

    /**
     * 默认不使用沉浸式状态栏功能，子类可通过继承此方法声明启用
     */
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig();
    }

    /**
     * 获取沉浸式状态栏占位View，若无则返回null
     */
    public View getFakeStatusBar() {
        return mImmersedStatusBarHelper != null ? mImmersedStatusBarHelper.getFakeStatusBar() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NightModeHacker.saveAppResources(this);
        // Resources are hooked to the night state read from the current configuration before
        // super.onCreate runs.
        NightModeHacker.hook(this, NightModeHacker.isNight(this.getResources().getConfiguration()));
        try {
            // If the constructor throws, the field stays null, and every later use of the helper
            // checks for null.
            mImmersedStatusBarHelper = new ImmersedStatusBarHelper(this, getImmersedStatusBarConfig());
            mImmersedStatusBarHelper.setup();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // A pending start timestamp is kept only if the last update was at most 3000 ms ago: 1000
        // ms ago keeps it, 4000 ms ago resets it to 0. lastUpdate is cleared either way, so this
        // check applies once per update.
        if (TimeTracker.getLastUpdate() > 0) {
            // 上次切换 3秒内有效
            if (System.currentTimeMillis() - TimeTracker.getLastUpdate() > 3000) {
                TimeTracker.setTimestamp(0);
            }
            TimeTracker.setLastUpdate(0);
        }
        try {
            ScreenRecord screen = null;
            ScreenRecord.ScreenRecordBuilder builder = createScreenRecordBuilder();
            if (builder != null) {
                screen = builder.build();
            }
            // A record exists only when getScreenName returns a non-empty name, because
            // createScreenRecordBuilder returns null otherwise.
            if (screen != null) {
                mUIScreen = new UIScreen(screen);
                mUIScreen.enter(this.getEnterEventContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A restored key keeps the same stack identity across recreation; otherwise a new key is
        // built.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY)) {
            mKey = savedInstanceState.getString(KEY);
        } else {
            mKey = ActivityStackManager.buildKey(this);
        }

        NightModeManager.register((NightModeManager.Listener) this);
        AppHooks.InitHook hook = AppHooks.getInitHook();
        // Subclasses can return false from enableInitHook to skip the global init hook.
        if (hook != null && enableInitHook()) {
            hook.tryInit(this);
        }
        mExitAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishing is skipped when already under way, so a repeated broadcast does not
                // call finish again.
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mExitAppReceiver, new IntentFilter(ACTION_EXIT_APP));
        // Added after mKey is set, since getRecorderKey returns mKey.
        ActivityStackManager.addRecorder(this);
    }

    /**
     * 本方法会在onCreate中调用，尽量少做事情
     */
    protected ScreenRecord.ScreenRecordBuilder createScreenRecordBuilder() {
        String name = getScreenName();
        if (name != null && name.length() > 0) {
            ScreenRecord.ScreenRecordBuilder ab = new ScreenRecord.ScreenRecordBuilder().setScreenName(name);
            return ab;
        }
        return null;
    }

    /**
     * 返回screen name
     */
    protected String getScreenName() {
        return null;
    }

    protected void onScreenEvent(String event) {
        if (this.mUIScreen != null) {
            mUIScreen.onEvent(ScreenEvent.createScreenEvent(event));
        }
    }

    protected void onScreenEvent(ScreenEvent event) {
        if (this.mUIScreen != null) {
            mUIScreen.onEvent(event);
        }
    }

    protected void onOtherEvent(String event) {
        if (this.mUIScreen != null) {
            mUIScreen.onEvent(ScreenEvent.createOtherEvent(event));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key is saved so that onCreate or onRestoreInstanceState can restore it.
            outState.putString(KEY, mKey);
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY)) {
            mKey = savedInstanceState.getString(KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppHooks.ActivityLifeCycleHook hook;

        // Re-enters the screen record left in the previous onPause; on the first resume it does
        // nothing, because onCreate already made one.
        onCreateScreen();

        // 监测应用启动额外耗时开始
        mStatusActive = true;
        AppHooks.AppStartMonitorHook appStartStub = AppHooks.getAppStartMonitorHook();
        // A positive timestamp means an app start is still being timed, within the 3000 ms window
        // checked in onCreate.
        if (appStartStub != null && TimeTracker.getTimestamp() > 0) {
            appStartStub.onAppStartMonitor();
        }
        hook = AppHooks.getActivityHook();
        if (hook != null) {
            hook.onActivityResumed(this);
        }
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onResume();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStatusStopped = false;
        // 监测应用前后台的状态切换开始
        if (AppHooks.mForegroundActivityNum == 0) {
            AppHooks.AppBackgroundHook appStatusHook = AppHooks.getAppBackgroundHook();
            if (appStatusHook != null) {
                appStatusHook.onAppBackgoundSwitch(false);
            }
        }
        AppHooks.mForegroundActivityNum++;
        // Each instance adds to mAvailableActivityNum once, on its first start; onStop subtracts
        // it when the activity is finishing.
        if (mFirstEnter) {
            mFirstEnter = false;
            AppHooks.mAvailableActivityNum++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStatusStopped = true;
        // The decrement comes before the zero check, so the last activity to stop reports going to
        // the background with true.
        AppHooks.mForegroundActivityNum--;
        if (isFinishing()) {
            AppHooks.mAvailableActivityNum--;
        }
        // 监测应用前后台的状态切换开始
        if (AppHooks.mForegroundActivityNum == 0) {
            AppHooks.AppBackgroundHook appStatusHook = AppHooks.getAppBackgroundHook();
            if (appStatusHook != null) {
                appStatusHook.onAppBackgoundSwitch(true);
            }
        }

        mStatusActive = false;
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onStop();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mStatusActive = false;
        AppHooks.ActivityLifeCycleHook hook = AppHooks.getActivityHook();
        if (hook != null) {
            hook.onActivityPaused(this);
        }
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onPause();
                }
            }
        }
        // The record is left and dropped so the next onResume builds a fresh one.
        if (mUIScreen != null) {
            mUIScreen.leave(this.getLeaveEventContext());
            mUIScreen = null;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExitAppReceiver);
        super.onDestroy();
        InputMethodLeakFixer.fixLeak(this);
        NightModeManager.unregister(this);
        mStatusDestroyed = true;
        // Monitors receive onDestroy and are then cleared, dropping the references to them.
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onDestroy();
                }
            }
            mMonitors.clear();
        }

        if (mStrongRefContainer != null) {
            mStrongRefContainer.clear();
        }

        ActivityStackManager.removeRecorder(this);
    }

    public Map<String, String> getEnterEventContext() {
        return null;
    }

    public Map<String, String> getLeaveEventContext() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppHooks.ActivityResultHook hook = AppHooks.getActivityResultHook();
        // A hook that returns true consumes the result, and super is skipped, so the support
        // library does not dispatch it to fragments.
        if (hook == null || !hook.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 判断当前Activity是否是存活态的<br>
     * onResumen之后，onPause之前 位于前台
     */
    @Override
    public boolean isActive() {
        return this.mStatusActive;
    }

    @Override
    public boolean isViewValid() {
        return !mStatusDestroyed;
    }

    /**
     * Return <code>true</code> if the activity is destroyed.
     *
     * @return <code>true</code> if the activity is destroyed.
     * @see android.app.Activity#isDestroyed()
     */
    @Override
    public boolean isDestroyed() {
        // Below API 17 the platform has no isDestroyed, so the flag set in onDestroy is used; the
        // flag is also the fallback if the platform call throws.
        if (Build.VERSION.SDK_INT < 17) { // JELLY_BEAN_MR1 == 17
            return mStatusDestroyed;
        } else {
            try {
                return super.isDestroyed();
            } catch (Throwable t) {
                return mStatusDestroyed;
            }
        }
    }

    public void onNightModeChanged(boolean isNightMode) {
        // Failures from re-hooking or refreshing are ignored, and the status bar helper is still
        // updated.
        try {
            NightModeHacker.hook(this, isNightMode);
            NightModeManager.refresh(this);
        } catch (Exception e) {
        }
        if (mImmersedStatusBarHelper != null) {
            mImmersedStatusBarHelper.onNightModeChanged(isNightMode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes whose upper 16 bits are zero reach the permissions manager: 5
        // (0x00000005) is forwarded, 0x00010005 is not.
        if (((requestCode >> 16) & 0xFFFF) == 0) {
            PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
        }
    }

    protected void setScreenVisiable(boolean value) {
        // True rebuilds the record through onCreateScreen; false leaves and drops it the same way
        // onPause does.
        if (value) {
            onCreateScreen();
        } else if (this.mUIScreen != null) {
            mUIScreen.leave(this.getLeaveEventContext());
            mUIScreen = null;
        }
    }

    protected boolean getScreenSwitch() {
        return true;
    }

    public boolean isAppBackground() {
        // Reads the static count kept by onStart and onStop, so it reflects every activity built
        // on this class, not just this one.
        return AppHooks.mForegroundActivityNum == 0;
    }

    // IStrongRefContainer-----------------------------

    @SuppressWarnings("unchecked")
    @Override
    public <T> T putToStrongRefContainer(T ref) {
        // Null is ignored and returned unchanged. The same object added twice is held twice, and
        // each removeFromStrongRefContainer call removes one occurrence.
        if (ref != null) {
            if (mStrongRefContainer == null) {
                mStrongRefContainer = new ArrayList<Object>();
            }
            mStrongRefContainer.add(ref);
        }

        return ref;
    }

    @Override
    public <T> void removeFromStrongRefContainer(T ref) {
        if (ref != null && mStrongRefContainer != null) {
            mStrongRefContainer.remove(ref);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Menu key events, both down and up, are consumed here and never reach the activity's own
        // menu handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Cleared on the first onStart, so each instance is counted in mAvailableActivityNum only
     * once.
     */
    private boolean mFirstEnter = true;
}
