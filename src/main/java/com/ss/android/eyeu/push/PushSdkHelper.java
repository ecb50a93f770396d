/*
 * Answers the push SDK's callbacks through one shared instance. Most answers are fixed: push and
 * notifications report enabled, the payload key is "payload", transformUrl returns its input, and
 * the second and third app configs and the message info are null while the error code is -1. Only
 * onEvent does work, forwarding every argument to AppLog, and getCommonParams supplies the device
 * locale's language and region. getPushAppConfig returns its id and key pair only when both pass
 * isInvalidValue.
 */
package com.ss.android.eyeu.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.common.applog.AppLog;
import com.ss.android.message.PushMessageInfo;
import com.ss.android.pushmanager.PushSdkCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PushSdkHelper implements PushSdkCallback {

  /**
   * volatile so that a thread seeing a non-null instance also sees it fully built under the
   * double-checked lock below.
   */
  private static volatile PushSdkHelper instance;
  private static final String TAG = PushSdkHelper.class.getSimpleName();

  public static PushSdkHelper getInstance() {
    // The unlocked check skips the lock once the instance exists; the second check inside stops
    // two threads that both saw null from each creating one.
    if (instance == null) {
      synchronized (PushSdkHelper.class) {
        if (instance == null) {
          instance = new PushSdkHelper();
        }
      }
    }
    return instance;
  }

  private PushSdkHelper() {}

  @Override public void init(Context context) {

  }

  @Override public String transformUrl(Context context, String s) {
    return s;
  }

  @Override
  public void onEvent(Context context, String s, String s1, String s2, long l, long l1, JSONObject jsonObject) {
    AppLog.onEvent(context, s, s1, s2, l, l1, jsonObject);
  }

  /**
   * Returns the pair only when neither value counts as invalid; otherwise null.
   */
  @Override public Pair<String, String> getPushAppConfig() {
    if (!isInvalidValue("YOUR_PUSH_APP_ID")
        && !isInvalidValue("YOUR_PUSH_APP_KEY")) {
      return new Pair<>("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
    }
    return null;
  }

  @Override public Pair<String, String> getSecondPushAppConfig() {
    return null;
  }

  @Override public Pair<String, String> getThirdPushAppConfig() {
    return null;
  }

  @Override public void reportException(Throwable throwable) {
  }

  @Override public int getErrorCode(Throwable throwable, String[] strings) {
    return -1;
  }

  @Override public void logEvent(Context context, String s, JSONObject jsonObject) {
  }

  @Override public PushMessageInfo getPushMessageInfo() {
    return null;
  }

  @Override
  public void onPushMessage(Context context, int i, String s, int i1, String s1) {

  }

  @Override public void monitorEvent(String s, JSONObject jsonObject) {

  }

  @Override public String getHost() {
    return "http://push.example";
  }

  @Override
  public void trackPushEvent(int i, int i1, String s, int i2, String s1) {

  }

  @Override public void onTokenResult(boolean b, String s, String s1, String s2) {

  }

  @Override public void onRegisterResult(boolean b, String s, String s1) {

  }

  @Override public Map<String, String> getCommonParams() {
    return getLocaleParams();
  }

  @Override public boolean isPushEnabled() {
    return true;
  }

  @Override public String getPayloadKey() {
    return "payload";
  }

  @Override public boolean isNotificationEnabled() {
    return true;
  }

  /**
   * A value is unusable when null, empty, or the text "null" in any case, e.g. "NULL".
   */
  private static boolean isInvalidValue(String value) {
    return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
  }

  /**
   * Builds a new map on each call: for language "en" and country "US" it holds app_language=en and
   * app_region=us, and a key whose value is empty is left out. An exception returns whatever was
   * put so far.
   */
  private static Map<String, String> getLocaleParams() {
    Map<String, String> params = new HashMap<>();
    try {
      String language = Locale.getDefault().getLanguage();
      String region = Locale.getDefault().getCountry().toLowerCase(Locale.US);
      if (!TextUtils.isEmpty(language)) {
        params.put("app_language", language);
      }
      if (!TextUtils.isEmpty(region)) {
        params.put("app_region", region);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return params;
  }
}
