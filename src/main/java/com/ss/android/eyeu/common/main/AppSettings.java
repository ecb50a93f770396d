/*
 * Keeps the app's persistent settings, flags and counters in two private SharedPreferences files,
 * and starts the downloads of cloud file lists and effect catalogs. The single instance is created
 * by init and reached through getInstance, so init has to run before any other call. On each
 * activity resume, refreshFxStickers works out the user's country, stores it so later calls reuse
 * it, and requests the sticker file list; refreshEmojiAndMusic does the same for emoji and music.
 * Each list reply that has files stores the next allowed refresh time and replaces the matching
 * database table, and a sticker reply also notifies the registered listener. Art filter and face
 * change catalogs are fetched on an IO thread, and their images are prefetched through Glide.
 */
package com.ss.android.eyeu.common.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.request.FutureTarget;
import com.bytedance.article.common.utility.compat.SharedPrefsEditorCompat;
import com.bytedance.common.utility.Logger2;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.ArtEffectApi;
import com.ss.android.eyeu.api.EyeuApi;
import com.ss.android.eyeu.location.LocationHelper2;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilterStyle;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.FaceChangeItem;
import com.ss.android.eyeu.model.FaceChangeStyle;
import com.ss.android.eyeu.model.GetFileResponse;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.subscription.LoggingSubscriber;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AppSettings {
    /**
     * Set only by init and null until then, so getInstance returns null if init has not run.
     */
    private static AppSettings instance;
    /**
     * Opened lazily by getSettings on first use and reused after that; getHistory does the same
     * for historyPrefs.
     */
    private SharedPreferences settingsPrefs;
    private SharedPreferences historyPrefs;

    private static final String TAG = AppSettings.class.getSimpleName();
    /**
     * Application context, so the long-lived singleton does not hold on to an Activity.
     */
    private Context appContext;

    /**
     * True until the first onActivityResumed, which then refreshes stickers whatever the stored
     * delay time is.
     */
    private boolean firstRun = true;
    /**
     * Gate for refreshEmojiAndMusic. It stays true until an emoji or music list reply with files
     * arrives, so until then every call requests both lists, even while the delay time is still in
     * the future.
     */
    private boolean needsRefresh = true;

    /*
    flag to indicate background sticker download status
    true: default status for first time callbacks, considered to be downloading
    false: download success? callbacks, considered to be not downloading
     */
	public boolean stickerPending = true;

    /**
     * Only one receiver for the sticker-loaded callback; setListener replaces it and clearListener
     * empties it.
     */
    private OnStickersLoadedListener listener;

    /**
     * Assigned on an IO thread by loadArtFilterTypes and null until its first successful reply.
     */
    private List<ArtFilter> artFilters;

    /**
     * Assigned on an IO thread by loadFaceChangeStyles; null before a reply, and also after a
     * reply that has no style list.
     */
    private List<FaceChangeItem> faceChangeItems;

    private AppSettings(Context context){
        appContext = context.getApplicationContext();
    }
    /**
     * Replaces any earlier instance, so a second call drops the cached preferences, listener and
     * loaded catalogs of the first one.
     */
    public static void init(Context applicationContext){
        instance = new AppSettings(applicationContext.getApplicationContext());
    }
    public static AppSettings getInstance(){
        return instance;
    }

    /**
     * Settings, counters and the refresh delay time are kept in this file; sticker download states
     * are kept apart in the history file.
     */
    public SharedPreferences getSettings(){
        if (settingsPrefs == null) {
            settingsPrefs = appContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        }
        return settingsPrefs;
    }

    public SharedPreferences getHistory(){
        if (historyPrefs == null) {
            historyPrefs = appContext.getSharedPreferences("app_user_history", Context.MODE_PRIVATE);
        }
        return historyPrefs;
    }

    /**
     * Takes an absolute wall-clock time in milliseconds, not a duration; both refresh methods
     * compare it with System.currentTimeMillis().
     */
    public void setFileListDelayTime(long timestamp) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("api_file_list_delay_time", timestamp);
        SharedPrefsEditorCompat.apply(editor);
    }

    public boolean isFirstDirectEdit() {
        return getSettings().getBoolean("first_direct_edit", true);
    }

    public void setFirstDirectEdit(boolean firstGoDirectlyToEdit) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("first_direct_edit", firstGoDirectlyToEdit);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getLastSelectedWatermark() {
        return getSettings().getInt("last_selected_watermark", 0);
    }

    public long getFileListDelayTime() {
        // The default 0 lies in the past, so before any list reply has stored a time, the refresh
        // checks always pass.
        return getSettings().getLong("api_file_list_delay_time", 0);
    }

    public boolean isDebugApiTest() {
        return getSettings().getBoolean("debug_api_test", false);
    }

    public void setDebugApiTest(boolean debugApiTest) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("debug_api_test", debugApiTest);
        SharedPrefsEditorCompat.apply(editor);
    }

    /**
     * Returns 1 until a version has been stored.
     */
    public int getBuiltinEffectVersion() {
        return getSettings().getInt("builtin_effect_version", 1);
    }

    public void setBuiltinEffectVersion(int builtinEffectVersion) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("builtin_effect_version", builtinEffectVersion).apply();
        SharedPrefsEditorCompat.apply(editor);
    }

    /**
     * A null country is ignored, so a failed detection never erases a stored one. Values are
     * lowercased with Locale.US to match the lowercase codes that detectUserCountry returns.
     */
    public void setUserCountry(String country) {
        if (country != null) {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putString("account_user_country", country.toLowerCase(Locale.US));
            SharedPrefsEditorCompat.apply(editor);
        }
    }

    /**
     * Null when nothing is stored; detectUserCountry treats null and empty the same and detects
     * the country again.
     */
    public String getUserCountry() {
        String country = getSettings().getString("account_user_country", null);
        return country;
    }

    public void setCameraPreviewSize(int size) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("camera_preview_size", size);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getCameraPreviewSize() {
        return getSettings().getInt("camera_preview_size", 0);
    }

    public void setCameraFlashEnable(boolean show) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("camera_flash_enable", show);
        SharedPrefsEditorCompat.apply(editor);
    }

    public boolean isCameraFlashEnable() {
        return getSettings().getBoolean("camera_flash_enable", false);
    }

    public void setCameraDelayShootType(int delayComponent) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("camera_delay_shoot_type", delayComponent);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getCameraDelayShootType() {
        return getSettings().getInt("camera_delay_shoot_type", 0);
    }

    public void setCameraAutoSave(boolean autoSave) {
        getSettings().edit().putBoolean("camera_auto_save", autoSave).apply();
    }

    public boolean isCameraAutoSave() {
        return getSettings().getBoolean("camera_auto_save", false);
    }

    public void setAppUsedNum(int num) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("app_used_num", num);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getAppUsedNum() {
        return getSettings().getInt("app_used_num", 0);
    }

    public void setPopScoreWindowNum(int num) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("pop_score_window_num", num);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getPopScoreWindowNum() {
        return getSettings().getInt("pop_score_window_num", 0);
    }

    public void setFirstLaunchTime(long time) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("first_lauch_time", time);
        SharedPrefsEditorCompat.apply(editor);
    }

    public long getFirstLaunchTime() {
        // -1 means no first launch time has been stored yet.
        return getSettings().getLong("first_lauch_time", -1);
    }

    public void setCurrentLaunchTime(long time) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong("current_launch_time", time);
        SharedPrefsEditorCompat.apply(editor);
    }

    public long getCurrentLaunchTime() {
        return getSettings().getLong("current_launch_time", -1);
    }

    public void setUserLikeFilterName(String filterName) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("user_like_filter_name", filterName);
        SharedPrefsEditorCompat.apply(editor);
    }

    public String getUserLikeFilterName() {
        return getSettings().getString("user_like_filter_name", "");
    }

    public void setUserLikeFilterStrength(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_filter_strength_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeFilterStrength() {
        // A missing value gives full strength, 1.0.
        return getSettings().getFloat("user_like_filter_strength_value",
                1.0f);
    }

    /**
     * Until the user saves their own values, smooth, whiten, eye and face default to 0.5, and
     * canthus and the two nose values default to 0.0.
     */
    public void setUserLikeBeautySmooth(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_beauty_smooth_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeBeautySmooth() {
        return getSettings().getFloat("user_like_beauty_smooth_value", 0.5f);
    }

    public void setUserLikeBeautyWhiten(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_beauty__whiten_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeBeautyWhiten() {
        return getSettings().getFloat("user_like_beauty__whiten_value", 0.5f);
    }

    public void setUserLikeReshapeEye(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_reshape_eye_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeReshapeEye() {
        return getSettings().getFloat("user_like_reshape_eye_value", 0.5f);
    }

    public void setUserLikeReshapeFace(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_reshape_face_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeReshapeFace() {
        return getSettings().getFloat("user_like_reshape_face_value", 0.5f);
    }

    public void setUserLikeReshapeCanthus(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_reshape_canthus_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeReshapeCanthus() {
        return getSettings().getFloat("user_like_reshape_canthus_value", 0.0f);
    }

    public void setUserLikeReshapeNoseH(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_reshape_noseh_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeReshapeNoseH() {
        return getSettings().getFloat("user_like_reshape_noseh_value", 0.0f);
    }

    public void setUserLikeReshapeNoseW(float value) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putFloat("user_like_reshape_nosew_value", value);
        SharedPrefsEditorCompat.apply(editor);
    }

    public float getUserLikeReshapeNoseW() {
        return getSettings().getFloat("user_like_reshape_nosew_value", 0.0f);
    }

    public void setUserLastGender(int gender) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("user_last_gender", gender);
        SharedPrefsEditorCompat.apply(editor);
    }

    public int getUserLastGender() {
        return getSettings().getInt("user_last_gender", 0);
    }

    /**
     * Refreshes on the first resume, and after that only once the stored delay time has passed.
     * Example: a reply with delay_time 600 at time T stores T + 600000 ms, so resumes before then
     * make no request. A reply without files stores nothing, so the next resume tries again.
     */
    public void onActivityResumed(Activity activity) {
        if (firstRun ||
                System.currentTimeMillis() - getFileListDelayTime() >= 0) {
            firstRun = false;
            refreshFxStickers();
        }
    }

    public void onActivityPaused(Activity from) {}

    /**
     * Always reports the result as not handled.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }


    /**
     * The detected country is stored before the request, so later detections return it without
     * probing again. In debug API mode the country is sent empty and the debug flag as "1"; the
     * logged event records the country that is actually sent.
     */
    public void refreshFxStickers() {
        String country = detectUserCountry(appContext);
        setUserCountry(country);
        Logger2.d(TAG, "country code: "+country);
        String debugMode = isDebugApiTest() ? "1" : "0";
        Logger2.d(TAG, "debug mode: "+isDebugApiTest());
        if (isDebugApiTest()) {
            country = "";
        }
        EventReporter.logEvent("update_cloud_file", "region", country);
        requestFileList(country, "fx_sticker", debugMode);
	}

	
	public void refreshEmojiAndMusic(){
		// Shares one delay time with the sticker refresh: a list reply of any type moves it
		// forward, and that can hold back this method once needsRefresh is false.
		if (needsRefresh || System.currentTimeMillis() - getFileListDelayTime() >= 0) {
			String country = detectUserCountry(appContext);
			setUserCountry(country);
			Logger2.d(TAG, "country code: " + country);
			String debugMode = isDebugApiTest() ? "1" : "0";
			Logger2.d(TAG, "debug mode: " + isDebugApiTest());
			if (isDebugApiTest()) {
				country = "";
			}
            requestFileList(country, "emoji", debugMode);
            requestFileList(country, "music", debugMode);
		}
	}

	/**
	 * The request runs synchronously on an IO thread. artFilters is assigned before the images are
	 * prefetched, so hasArtFilters can already return true while the downloads are still going.
	 * Each image is fetched with a blocking get, so the downloads run one after another; a failed
	 * one is logged and the loop goes on. The target is cleared in finally, so Glide releases each
	 * request whether it succeeded or not.
	 */
	public void loadArtFilterTypes() {
        final ArtEffectApi artEffectApi = ApiFactory.getArtEffectApi();
        Observable.fromCallable(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                SsResponse<ArtFilterStyle> response = artEffectApi.getArtFilterTypes().execute();
                if (response.isSuccessful()) {
                    artFilters = response.body().style_list;
                    for (ArtFilter filter : artFilters) {
                        ArtFilter.mapUrl(filter);
                        // url is read after mapUrl has run on the filter; only String values are
                        // prefetched.
                        if (filter.url instanceof String) {
                            FutureTarget<File> builder = null;
                            try {
                                builder = EyeuGlide.withRequests(appContext).downloadOnly().load(filter.url).submit();
                                builder.get();
                            } catch (Throwable t) {
                                Logger2.e(TAG, Log.getStackTraceString(t));
                            } finally {
                                if (null != builder) {
                                    EyeuGlide.withRequests(appContext).clear(builder);
                                }
                            }
                        }
                    }
                    // The Boolean only goes to the LoggingSubscriber; nothing else in this class
                    // watches for completion.
                    return true;
                } else {
                    return false;
                }

            }

        }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }

    public boolean hasArtFilters() {
        return null != artFilters && !artFilters.isEmpty();
    }

    public List<ArtFilter> getArtFilters() {
        return artFilters;
    }

    public boolean hasFaceChangeItems() {
        return null != faceChangeItems && !faceChangeItems.isEmpty();
    }

    public List<FaceChangeItem> getFaceChangeItems() {
        return faceChangeItems;
    }

    /**
     * Null entries are skipped, and only items that are selected are changed.
     */
    public void clearFaceChangeSelection() {
        if (null != faceChangeItems) {
            for (FaceChangeItem item : faceChangeItems) {
                if (null != item && item.selected) {
                    item.selected = false;
                }
            }
        }
    }

    /**
     * Follows the same flow as loadArtFilterTypes, except that a reply without a style list
     * returns false before any prefetch and leaves faceChangeItems null.
     */
    public void loadFaceChangeStyles() {
        final ArtEffectApi artEffectApi = ApiFactory.getArtEffectApi();
        Observable.fromCallable(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                SsResponse<FaceChangeStyle> response = artEffectApi.getFaceChangeStyles().execute();
                if (response.isSuccessful()) {
                    faceChangeItems = response.body().style_list;
                    if (null == faceChangeItems) {
                        return false;
                    }

                    for (FaceChangeItem item : faceChangeItems) {
                        FaceChangeItem.mapUrl(item);
                        if (item.url instanceof String) {
                            FutureTarget<File> builder = null;
                            try {
                                builder = EyeuGlide.withRequests(appContext).downloadOnly().load(item.url).submit();
                                builder.get();
                            } catch (Throwable t) {
                                Logger2.e(TAG, Log.getStackTraceString(t));
                            } finally {
                                if (null != builder) {
                                    EyeuGlide.withRequests(appContext).clear(builder);
                                }
                            }
                        }
                    }
                    return true;
                } else {
                    return false;
                }

            }

        }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }

    /**
     * Asynchronous: enqueue returns at once and the callback runs later. When the API object is
     * null, no request is made and nothing is logged.
     */
    private void requestFileList(String country, final String fileType, String debugNode) {
        final EyeuApi api = ApiFactory.getEyeuApi();
        if (null != api) {
            api.getFileList(country, fileType, debugNode).enqueue(new Callback<ResponseData<GetFileResponse>>() {
                @Override
                public void onResponse(Call<ResponseData<GetFileResponse>> call, SsResponse<ResponseData<GetFileResponse>> response) {
                    // Replies with no body, no data or no files are ignored and leave the delay
                    // time unchanged, so the next check passes and the request is repeated.
                    if (null == response || null == response.body()) {
                        return;
                    }

                    GetFileResponse resp = response.body().data;
                    if (null == resp || null == resp.files || resp.files.isEmpty()) {
                        return;
                    }

                    // delay_time is in seconds, and multiplying by 1000L keeps the arithmetic in
                    // long. Example: delay_time 3600 when now is 1,000,000 ms stores 4,600,000.
                    setFileListDelayTime(System.currentTimeMillis() + resp.delay_time * 1000L);
                    if ("fx_sticker".equals(fileType)) {
                        // The downloaded list replaces the whole sticker table instead of being
                        // merged into it; a missing DAO skips the save but not the listener
                        // callback.
                        CloudFileDao dao = (CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class);
                        if (null != dao) {
                            dao.replaceAll(resp.files);
                        }
                        // stickerPending is cleared only when a listener got the callback; with no
                        // listener set it stays true.
                        if (null != listener) {
                            listener.onStickersLoaded();
                            stickerPending = false;
                        }
                    }else if ("music".equals(fileType)) {
                        // A reply of either type clears needsRefresh; after that,
                        // refreshEmojiAndMusic waits for the delay time.
                        needsRefresh = false;
                        MusicCloudFileDao dao = (MusicCloudFileDao) DatabaseManager.getInstance().getDao(MusicCloudFileDao.class);
                        if (null != dao) {
                            dao.replaceAll(resp.files);
                        }
                    }else if ("emoji".equals(fileType)) {
                        needsRefresh = false;
                        EmojiCloudFileDao dao = (EmojiCloudFileDao) DatabaseManager.getInstance().getDao(EmojiCloudFileDao.class);
                        if (null != dao) {
                            dao.replaceAll(resp.files);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<GetFileResponse>> call, Throwable t) {
                    // A failure is only printed; the delay time stays where it was, so the next
                    // check retries.
                    t.printStackTrace();
                }
            });
        }
    }

    public void setListener(OnStickersLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears whatever listener is current, whichever listener is passed in.
     */
    public void clearListener(OnStickersLoadedListener l) {
        this.listener = null;
    }

    /***
     * 带缓存的获取country
     * 先读取已保存的值，没有时依次尝试 MIUI 区域、GPS、SIM 卡、网络运营商，最后使用系统默认地区
     */
    public String detectUserCountry(Context context) {

        // A stored, non-empty country skips all probing. Nothing found below is stored here;
        // refreshFxStickers and refreshEmojiAndMusic store it through setUserCountry.
        String country = getUserCountry();
        if (TextUtils.isEmpty(country)) {
            country = readMiuiRegion();
            if (!TextUtils.isEmpty(country)) {
                EventReporter.logEvent("get_user_country", "source", "miui");
                return country;
            }

            {
                // A null address falls through to the SIM check. Only a two-character code that
                // matches the pattern is accepted, and it is lowercased.
                Address address = LocationHelper2.getInstance(context).getAddress();
                if (address != null) {
                    String c = address.getCountryCode();
                    if (c != null && c.length() == 2) {
                        Matcher matcher = Pattern.compile("[a-z|A-Z]*").matcher(c);
                        if (matcher.matches()) {
                            EventReporter.logEvent("get_user_country", "source", "gps");
                            return c.toLowerCase(Locale.US);
                        }
                    }
                }
            }

            // Any exception from the telephony calls, including a null service, is caught and
            // falls through to the locale default.
            try {
                TelephonyManager manager2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simcode = manager2.getSimCountryIso();
                if (simcode != null && simcode.length() == 2) {
                    EventReporter.logEvent("get_user_country", "source", "simCard");
                    return simcode.toLowerCase(Locale.US);
                }
                // The network country is checked only on phones that are not CDMA.
                if (manager2.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String code = manager2.getNetworkCountryIso();
                    if (code != null && code.length() == 2) {
                        EventReporter.logEvent("get_user_country", "source", "teleNetWork");
                        return code.toLowerCase(Locale.US);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventReporter.logEvent("get_user_country", "source", "localDefault");
            // Last resort. This can be empty when the default locale has no country;
            // setUserCountry then stores an empty string, and the next detection probes again.
            return Locale.getDefault().getCountry().toLowerCase(Locale.US);
        }
        return country;
    }

    /**
     * Example: used 3 times, score window shown 0 times, 1 photo taken gives true; after one
     * showing, or with no media taken, it gives false.
     */
    public boolean shouldShowScoreWindow() {
        int popScoreNum = getPopScoreWindowNum();
        return getAppUsedNum() > 2
                && popScoreNum < 1
                && (getPhotoTakenCount() > 0 || getVideoTakenCount() > 0 || getGifTakenCount() > 0);
    }

    // 通过 getprop 读取 ro.miui.region 属性，取方括号中的值
    private String readMiuiRegion() {
        // Only the first line of output is read. Example: a line ending in "[IN]" gives "in". A
        // line without brackets makes substring throw; that is caught and returns null, the same
        // as no output.
        try {
            String[] cmd = {"/system/bin/sh", "-c", "getprop | grep ro.miui.region"};
            Process file = Runtime.getRuntime().exec(cmd);
            String ret = new BufferedReader(new InputStreamReader(file.getInputStream())).readLine();
            if (ret != null) {
                return ret.substring(ret.lastIndexOf("[") + 1, ret.lastIndexOf("]")).toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the current count plus one; shouldShowScoreWindow reads this counter together with
     * the video and gif counters.
     */
    public void incrementPhotoCount() {
        getSettings().edit().putInt("photo_taken_count", getPhotoTakenCount() + 1).apply();
    }

    public int getPhotoTakenCount() {
        return getSettings().getInt("photo_taken_count", 0);
    }

    public void incrementVideoCount() {
        getSettings().edit().putInt("video_taken_count", getVideoTakenCount() + 1).apply();
    }

    public int getVideoTakenCount() {
        return getSettings().getInt("video_taken_count", 0);
    }

    public void incrementGifCount() {
        getSettings().edit().putInt("gif_taken_count", getGifTakenCount() + 1).apply();
    }

    public int getGifTakenCount() {
        return getSettings().getInt("gif_taken_count", 0);
    }

    /**
     * Returns a new empty set when no set has been stored.
     */
    public Set<String> getScannedSceneSet() {
        return getSettings().getStringSet("scanned_scene_set", new HashSet<String>());
    }

    /**
     * Uses a raw Set type; the values are stored under the "has_unzip_generate_icon_scenes" key.
     */
    public void setIconGeneratedScenes(Set set) {
        getSettings().edit().putStringSet("has_unzip_generate_icon_scenes", set).apply();
    }

    public Set getIconGeneratedScenes() {
        return getSettings().getStringSet("has_unzip_generate_icon_scenes", new HashSet<String>());
    }

    public void setHasClickedMask(boolean hasClicked) {
        getSettings().edit().putBoolean("has_clicked_mask", hasClicked).apply();
    }

    public boolean hasClickedMask() {
        return getSettings().getBoolean("has_clicked_mask", false);
    }

    public void setHasClickedBeauty(boolean hasClicked) {
        getSettings().edit().putBoolean("has_clicked_beauty", hasClicked).apply();
    }

    public boolean hasClickedBeauty() {
        return getSettings().getBoolean("has_clicked_beauty", false);
    }

    public boolean hasUsedRearCamera() {
        return getSettings().getBoolean("has_used_rear_camera", false);
    }

    public void setHasUsedRearCamera(boolean hasChecked) {
        getSettings().edit().putBoolean("has_used_rear_camera", hasChecked).apply();
    }

    /**
     * Keyed by the sticker's name in the history file, so stickers that share a name share one
     * status.
     */
    public void setStickerStatus(Sticker sticker) {
        getHistory().edit().putInt(sticker.name, sticker.getStatus()).apply();
    }

    public int getStickerStatus(Sticker sticker) {
        // A sticker with no stored status reads as Sticker.NOT_DOWNLOADED.
        return getHistory().getInt(sticker.name, Sticker.NOT_DOWNLOADED);
    }

    public void setSenseTimeActionCode(String actionCode) {
        getSettings().edit().putString("sense_time_action_code", actionCode).apply();
    }

    public String getSenseTimeActionCode() {
        return getSettings().getString("sense_time_action_code", "");
    }

    /**
     * Reads the stored number and writes it back plus one, starting from 0 when nothing is stored.
     */
    public void incrementUnreadMediaNumber() {
        int unreadNumber = getSettings().getInt("unread_media_number", 0);
        getSettings().edit().putInt("unread_media_number", unreadNumber +1).apply();
    }

    public int getUnreadMediaNumber() {
        return getSettings().getInt("unread_media_number", 0);
    }

    public void setUnreadMediaNumber(int number) {
        getSettings().edit().putInt("unread_media_number", number).apply();
    }

    public void setGalleryVideoNumber(int videoNumber) {
        getSettings().edit().putInt("gallery_video_number", videoNumber).apply();
    }

    public void setGalleryPhotoNumber(int videoNumber) {
        getSettings().edit().putInt("gallery_photo_number", videoNumber).apply();
    }

    public void setGalleryGifNumber(int videoNumber) {
        getSettings().edit().putInt("gallery_gif_number", videoNumber).apply();
    }

    public int getAppCollageNumber() {
        return getSettings().getInt("app_collage_number", 0);
    }

    public void setAppCollageNumber(int number) {
        getSettings().edit().putInt("app_collage_number", number).apply();
    }

    /**
     * -1 means no policy has been stored.
     */
    public int getFaceDetectPolicy() {
        return getSettings().getInt("face_detect_policy", -1);
    }

    public void setFaceDetectPolicy(int policy) {
        getSettings().edit().putInt("face_detect_policy", policy).apply();
    }

    public int getStickerShowPolicy() {
        return getSettings().getInt("sticker_show_policy", 0);
    }

    public void setAbtestFaceDetectManually(boolean manually) {
        getSettings().edit().putBoolean("abtest_face_detect_manually", manually).apply();
    }

    public boolean isFrontCameraPhotoSizeUploaded() {
        return getSettings().getBoolean("front_camera_photo_size_uploaded", false);
    }

    public void markFrontCameraPhotoSizeUploaded() {
        getSettings().edit().putBoolean("front_camera_photo_size_uploaded", true).apply();
    }

    public boolean isFrontCameraVideoSizeUploaded() {
        return getSettings().getBoolean("front_camera_video_size_uploaded", false);
    }

    public void markFrontCameraVideoSizeUploaded() {
        getSettings().edit().putBoolean("front_camera_video_size_uploaded", true).apply();
    }

    public boolean isBackCameraPhotoSizeUploaded() {
        return getSettings().getBoolean("back_camera_photo_size_uploaded", false);
    }

    public void markBackCameraPhotoSizeUploaded() {
        getSettings().edit().putBoolean("back_camera_photo_size_uploaded", true).apply();
    }

    public boolean isBackCameraVideoSizeUploaded() {
        return getSettings().getBoolean("back_camera_video_size_uploaded", false);
    }

    public void markBackCameraVideoSizeUploaded() {
        getSettings().edit().putBoolean("back_camera_video_size_uploaded", true).apply();
    }

    public boolean isNotificationBarOn() {
        return getSettings().getBoolean("is_notification_bar_on", false);
    }

    public void setNotificationBarOn(boolean onOrOff) {
        getSettings().edit().putBoolean("is_notification_bar_on", onOrOff).apply();
    }

    public void markAssetsReshapeCopyDone() {
        getSettings().edit().putBoolean("assets_reshape_copy_done", true).apply();
    }

    public boolean isAssetsReshapeCopyDone() {
        return getSettings().getBoolean("assets_reshape_copy_done", false);
    }

    public void setFrontCollageChooseType(int chooseType) {
        getSettings().edit().putInt("front_collage_choose_type", chooseType).apply();
    }

    public int getFrontCollageChooseType() {
        // -1 means no choice has been stored.
        return getSettings().getInt("front_collage_choose_type", -1);
    }

    public boolean isSuperBeautyDisabled() {
        return getSettings().getBoolean("disable_super_beauty", false);
    }

    public void setFaceSwapEnable(int enable) {
        getSettings().edit().putInt("face_swap_enable", enable).apply();
    }

    public int getFaceSwapEnable() {
        return getSettings().getInt("face_swap_enable", 0);
    }

    public void setFaceSwapPopupEnable(int enable) {
        getSettings().edit().putInt("face_swap_popup_enable", enable).apply();
    }

    public int getFaceSwapPopupEnable() {
        return getSettings().getInt("face_swap_popup_enable", 0);
    }

    public int getFaceSwapOperationShowed() {
        return getSettings().getInt("face_swap_operation_showed", 0);
    }

    /**
     * Stored as the int 1 rather than as a boolean; getFaceSwapOperationShowed returns 0 until
     * this runs.
     */
    public void markFaceSwapOperationShowed() {
        getSettings().edit().putInt("face_swap_operation_showed", 1).apply();
    }

    /**
     * Writes the flag as the int 1; no method in this class reads face_change_saved back.
     */
    public void markFaceChangeSaved() {
        getSettings().edit().putInt("face_change_saved", 1).apply();
    }

    /**
     * Also drops the styles' selection, so the next face-change screen starts from its first style.
     */
    public void markFaceChangeExited() {
        getSettings().edit().putInt("face_change_exited", 1).apply();
        clearFaceChangeSelection();
    }


}
