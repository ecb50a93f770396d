package com.ss.android.eyeu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.common.utility.concurrent.NamedThread;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.camera.NewUICameraFragment;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.feed.HomeFragment;
import com.ss.android.eyeu.notification.ToolbarService;

/**
 * The launcher page. It runs the start-up work that nothing else starts: launch counters, the
 * asset extraction, the cloud list preloads and the rating popup.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG_CAMERA = "camera_fragment";
    private static final String TAG_HOME = "home_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prepareResources();
        // Only on a fresh start; after recreation the fragment manager restores the camera
        // fragment with its saved arguments.
        if (savedInstanceState == null) {
            NewUICameraFragment camera = new NewUICameraFragment();
            camera.setArguments(navigateParams(getIntent()));
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, camera, TAG_CAMERA)
                    .commitAllowingStateLoss();
        }
        // Runs on every create, recreation included.
        countLaunch();
        // Warms the lists the camera, the editor and face change read later.
        appSettings.refreshEmojiAndMusic();
        appSettings.loadArtFilterTypes();
        appSettings.loadFaceChangeStyles();
        if (appSettings.isNotificationBarOn()) {
            // Puts the shortcut notification back after the app was closed.
            startService(new Intent(this, ToolbarService.class));
        }
        showScoreWindowIfNeeded();
        showPage(getIntent());
        EyeUApplication.getInstance().reportColdStartUi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // BaseActivity.onResume reads the extras of getIntent(), so the new intent replaces it.
        setIntent(intent);
        // The camera page is kept and handed the new extras instead of being replaced; any other
        // fragment under the tag is left alone.
        Fragment camera = getSupportFragmentManager().findFragmentByTag(TAG_CAMERA);
        if (camera instanceof NewUICameraFragment) {
            ((NewUICameraFragment) camera).onNewArguments(navigateParams(intent));
        }
        showPage(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As in CameraActivity: while the camera's countdown runs, a new touch gesture is
        // swallowed.
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_CAMERA);
        // Only the down event is checked; move and up events of a gesture begun before the
        // countdown still pass.
        if (f instanceof NewUICameraFragment && !((NewUICameraFragment) f).isCountdownIdle()
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The extras that the notification shortcuts and the effect store send, handed to the camera
     * page: from, navigate_action (1 sticker, 2 filter) and effect_param.
     */
    private static Bundle navigateParams(Intent intent) {
        Bundle params = new Bundle();
        // from is put only when the intent carries it, so a missing key stays missing for the
        // camera page.
        if (intent.hasExtra("from")) {
            params.putString("from", intent.getStringExtra("from"));
        }
        // An absent extra gives 0, which is neither sticker nor filter.
        params.putInt("navigate_action", intent.getIntExtra("navigate_action", 0));
        // Without the extra the key is still put, holding null.
        params.putParcelable("effect_param", intent.getParcelableExtra("effect_param"));
        return params;
    }

    @Override
    public void onBackPressed() {
        Fragment home = getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        // Back first closes the home page over the camera; only with no home page does it leave
        // the activity.
        if (home != null) {
            getSupportFragmentManager().beginTransaction().remove(home).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * snssdk1138://home?page=discover (sent after a logout) opens the home page, whose discover
     * tab shows first.
     */
    private void showPage(Intent intent) {
        Uri data = intent.getData();
        // Adding only when no home fragment exists keeps repeated intents from stacking several
        // home pages.
        if (data != null && "discover".equals(data.getQueryParameter("page"))
                && getSupportFragmentManager().findFragmentByTag(TAG_HOME) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, new HomeFragment(), TAG_HOME)
                    .commitAllowingStateLoss();
        }
    }

    private void prepareResources() {
        // The base dir is picked before any page asks for a resource path; the unzipping runs
        // off the main thread.
        EyeUResourceUtils.initBaseDir(this);
        // The application context, so the thread holds no reference to this activity.
        final android.content.Context context = getApplicationContext();
        new NamedThread("extractAssets") {
            @Override
            public void run() {
                EyeUResourceUtils.extractAssets(context);
            }
        }.start();
    }

    private void countLaunch() {
        long now = System.currentTimeMillis();
        appSettings.setAppUsedNum(appSettings.getAppUsedNum() + 1);
        // -1 means no first launch was stored yet; the value is written once and then kept.
        if (appSettings.getFirstLaunchTime() == -1) {
            appSettings.setFirstLaunchTime(now);
        }
        appSettings.setCurrentLaunchTime(now);
    }

    private void showScoreWindowIfNeeded() {
        if (!appSettings.shouldShowScoreWindow()) {
            return;
        }
        // Counted when the popup is scheduled, even if the activity finishes before it shows.
        appSettings.setPopScoreWindowNum(appSettings.getPopScoreWindowNum() + 1);
        // The popup needs the window token, which the root view has once it is attached.
        final View root = findViewById(R.id.fragment_content);
        root.post(new Runnable() {
            @Override
            public void run() {
                // The posted task may run after finishing has begun, when the window may already
                // be going.
                if (!isFinishing()) {
                    new ScorePopupWindow(MainActivity.this).showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            }
        });
    }
}
