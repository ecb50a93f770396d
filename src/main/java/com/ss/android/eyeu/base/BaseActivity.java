/*
 * Base for the app's screens, layered on PresenterActivity. onCreate registers two in-process
 * broadcast receivers, and onDestroy unregisters them: one finishes the activity when the exit
 * action arrives, and the other dismisses the progress dialog when a request fails. Each resume
 * stores a timestamp, and the next pause reports the time spent on the page to EventReporter.
 * Activity results go first to appSettings and then to the onResultOk or onResultCanceled hook.
 * The activity owns one progress dialog, which is built on first use and reused after that.
 */
package com.ss.android.eyeu.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.event.EventReporter;

public class BaseActivity extends PresenterActivity {
  /**
   * True from onResume until the next onPause or onStop.
   */
  private boolean isResumed = false;
  protected AppSettings appSettings;

  /**
   * Clock reading from SystemClock.elapsedRealtime at the last onResume; onPause subtracts it to
   * get the visible duration.
   */
  private long resumeTime;
  /**
   * Defaults to the simple class name, and setPageName can replace it; a subclass named
   * FooActivity reports under "page_FooActivity".
   */
  private String pageName;
  /**
   * Set in onDestroy; isDestroyed falls back to it where the platform method is unavailable or
   * throws.
   */
  protected boolean destroyed = false;
  private BroadcastReceiver exitReceiver;
  private BroadcastReceiver requestFailReceiver;
  private ProgressDialog progressDialog;
  /**
   * When false, showProgressDialog does nothing, but dismissProgressDialog still closes a dialog
   * that is already open.
   */
  private boolean loadingEnabled = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    pageName = getClass().getSimpleName();
    appSettings = AppSettings.getInstance();
    AppLog.onActivityCreate(this);

    //watch exit event
    exitReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The isFinishing check stops finish from being called again on an activity that is
        // already finishing.
        if (!isFinishing()) {
          finish();
        }
      }
    };
    // Every live BaseActivity registers this receiver, so one exit broadcast sent through
    // LocalBroadcastManager finishes all of them.
    LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
        new IntentFilter("com.ss.android.common.app.action.exit_app"));

    requestFailReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("response_exception_title");
        intent.getStringExtra("response_exception_message");
        intent.getIntExtra("response_exception_code", 0);
        intent.getIntExtra("response_show_type", -1);
        // A failed request closes any showing spinner, so it does not stay on screen waiting for a
        // result that will not come.
        dismissProgressDialog();
      }
    };
    LocalBroadcastManager.getInstance(this).registerReceiver(requestFailReceiver,
        new IntentFilter("com.ss.android.common.app.action.request_fail"));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // appSettings sees the result before the subclass hooks run.
    appSettings.onActivityResult(this, requestCode, resultCode, data);
    // Any result code other than RESULT_OK, including custom user codes, goes to onResultCanceled.
    if (resultCode == RESULT_OK) {
      onResultOk(requestCode, data);
    } else {
      onResultCanceled(requestCode, data);
    }
  }

  @Override
  public boolean isDestroyed() {
    // Activity.isDestroyed exists only from API 17; older devices use the local flag instead.
    if (Build.VERSION.SDK_INT < 17) {
      return destroyed;
    } else {
      try {
        return super.isDestroyed();
      } catch (Throwable e) {
        return destroyed;
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Each unregister pairs with a registration in onCreate; without these, the local broadcast
    // manager would keep references to this activity after it is gone.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(requestFailReceiver);

    destroyed = true;

    // The dialog is dismissed while its window still exists, so it is not left attached to a
    // destroyed activity.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Only the destruction of MainActivity reports the app as quit to AppLog.
    if (this instanceof MainActivity) {
      AppLog.onAppQuit();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumeTime = SystemClock.elapsedRealtime();
    isResumed = true;
    appSettings.onActivityResumed(this);

    AppLog.onResume(this);
    AppLog.activeUser(this);
    handleSendEvent();
  }

  /**
   * getIntent returns the same Intent on every resume, so the extra is removed after it is read
   * and the event is reported only once; an empty value is skipped, and any exception is printed
   * rather than allowed to break onResume.
   */
  void handleSendEvent() {
    try {
      final Intent intent = getIntent();
      if (intent != null && intent.hasExtra("send_event")) {
        final String value = intent.getStringExtra("send_event");
        intent.removeExtra("send_event");
        if (!TextUtils.isEmpty(value)) {
          EventReporter.onEvent(value);
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    isResumed = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
    appSettings.onActivityPaused(this);
    // The time is in milliseconds; for example, a resume at 10000 and a pause at 12500 report
    // 2500, and a result of zero or less is not sent.
    int duration = (int) (SystemClock.elapsedRealtime() - resumeTime);
    if (duration > 0) {
      EventReporter.onEventWithValue("page_" + pageName, "duration", duration);
    }

    AppLog.onPause(this);
  }

  protected void onResultOk(int requestCode, Intent data) {

  }

  protected void onResultCanceled(int requestCode, Intent data) {

  }

  /**
   * The first call builds the dialog and stops it from closing on outside touches; later calls
   * show the same instance again.
   */
  protected void showProgressDialog() {
    if (!loadingEnabled) {
      return;
    }
    if (progressDialog == null) {
      progressDialog = DialogFactory.createProgressDialog(this);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Does nothing when no dialog was ever built or when the dialog is already hidden.
   */
  protected void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  protected void setPageName(String name) {
    pageName = name;
  }

  /**
   * Pages that show their own loading state turn the progress dialog off.
   */
  protected void setLoadingEnabled(boolean enabled) {
    loadingEnabled = enabled;
  }

  protected void setFullScreen(boolean fullScreen) {
    if (fullScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  /**
   * This base has no swipe-to-go-back gesture, so there is nothing to turn on or off.
   */
  protected void setSwipeEnabled(boolean enabled) {
  }
}
