/*
 * Sets up the process-wide environment at start. onCreate records the device country and checks
 * for a debug flag file. Then, only in the main process, it initializes storage, settings, version
 * and channel data, the analytics log, crash monitoring, the network stack, cookies and other
 * libraries in a fixed order. The analytics config listener drives later work: when a device id
 * and install id arrive or change, it fetches remote settings, rebuilds monitoring headers and
 * hands the ids to the push manager. Network hooks add common query parameters to requests and
 * turn request outcomes into monitoring reports, while page ids and flags track idle state, first
 * camera frame, warm start and one-time cold start timing.
 */
package com.ss.android.eyeu.common.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;

import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.bytedance.article.common.monitor.HeaderInfoProvider;
import com.bytedance.article.common.monitor.MonitorHeaderInfo;
import com.bytedance.article.common.monitor.MonitorReporter;
import com.bytedance.article.common.network.ArticleNetworkClient;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.NamedThread;
import com.bytedance.common.utility.phone.MetaDataReader;
import com.bytedance.frameworks.base.service.ModuleManager;
import com.bytedance.frameworks.base.service.ServiceManager;
import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.cookie.WebViewCookieHandler;
import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttnet.TtNetDepend;
import com.bytedance.ttnet.TtNetInit;
import com.bytedance.ttnet.config.AppConfig;
import com.bytedance.ttnet.http.RequestContext;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.ss.android.BrowserProvider;
import com.ss.android.EventSender;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.location.LocationHelper;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.common.util.TtProperties;
import com.ss.android.crash.log.CrashMonitor;
import com.ss.android.eyeu.lifecycle.ActivityStack;
import com.ss.android.eyeu.FacebookUtils;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.common.MediaConfig;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.RemoteDebugManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.TTSettingsResponse;
import com.ss.android.eyeu.push.PushSdkHelper;
import com.ss.android.eyeu.sdk.SdkInitializer;
import com.ss.android.eyeu.util.MemoryFormatter;
import com.ss.android.eyeu.util.ProcessUtils;
import com.ss.android.newmedia.activity.browser.BrowserCallback;
import com.ss.android.pushmanager.AppInfoProvider;
import com.ss.android.pushmanager.PushInitializer;
import com.ss.android.pushmanager.PushSettings;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.CookieHandler;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the Android application object and the AppContext that supplies name, version,
 * channel and id values to libraries. Its getters return the fields that loadVersionInfo fills, so
 * a read before that step sees the field defaults, for example versionCode -1 and tweakedChannel
 * null.
 */
public class EyeUApplication extends MultiDexApplication implements AppContext {
    /**
     * Callback for the remote settings fetch. ready is true only when the response carried the app
     * settings section, and false on a missing section, a parse error or a network failure.
     */
    public interface SettingsListener {
        void onSettingsLoaded(boolean ready);
    }

    /**
     * Static, so it is shared by every instance. loadVersionInfo replaces null with an empty
     * string, and getDeviceId_2 returns it.
     */
    protected static String deviceId;
    private static EyeUApplication instance;
    protected String appName = "eyeu";
    protected String versionName;
    protected String feedbackAppKey = "eyeu_android";
    /**
     * App id passed to the analytics log, the push manager and the monitoring headers.
     */
    protected int aid = 1138;
    protected String channel = "local";
    /**
     * Channel reported to analytics and monitoring. It is null until loadVersionInfo copies
     * channel into it, and readChannelFromApk may then append an underscore suffix.
     */
    protected String tweakedChannel = null;
    /**
     * -1 means not read yet; loadVersionInfo also treats 0 or -1 from metadata as missing.
     */
    protected int versionCode = -1;
    protected int updateVersionCode = -1;
    protected int manifestVersionCode = -1;
    protected String manifestVersion = "";
    /**
     * Ids of pages currently alive; empty means idle. Because it is a set, adding the same id
     * twice counts once, and one remove clears it.
     */
    private HashSet<Integer> activityIds = new HashSet<>();

    /**
     * Each of these two flags makes its cold start report fire at most once per process.
     */
    private boolean frameReported;
    private boolean uiReported;
    private boolean settingsReady;
    private boolean adReady;

    /**
     * Registers the push adapter at construction, which is earlier than onCreate and therefore
     * earlier than initPush uses the push manager.
     */
    public EyeUApplication() {
        PushInitializer.setPushAdapter(PushSdkHelper.getInstance());
    }

    /**
     * Reacts to analytics config updates. It remembers the last device id and install id it acted
     * on, so repeated updates with unchanged ids do not refetch settings.
     */
    private AppLog.ConfigUpdateListenerEnhanced configListener = new AppLog.ConfigUpdateListenerEnhanced() {
        // Empty at start, so the first update with two non-empty ids always counts as a change.
        private String lastServerDeviceId = "";
        private String lastInstallId = "";

        @Override
        public void handleConfigUpdate(JSONObject extraParams) {
            Logger2.debug("EyeUApplication", "handleConfigUpdate");
        }

        @Override
        public void onConfigUpdate() {
            Logger2.error("EyeUApplication", "onConfigUpdate did=" + AppLog.getServerDeviceId() + ", iid=" + AppLog
                    .getInstallId());
            String did = AppLog.getServerDeviceId();
            String iid = AppLog.getInstallId();
            // Example: a first call with did "A" and iid "B" differs from the empty starting
            // values, so settings are fetched and headers are rebuilt. A later call with the same
            // pair skips both, and so does a call where either id is empty.
            if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(iid) && (
                    !lastServerDeviceId.equals(did) || !lastInstallId.equals(iid))) {
                lastServerDeviceId = AppLog.getServerDeviceId();
                lastInstallId = AppLog.getInstallId();
                // 获取ttsettings
                fetchTtSettings();
                updateHeaderInfo();
            }
            // Runs on every update, whether or not the ids changed. The id map is collected on a
            // new thread, so the caller is not blocked while the push manager gets the current
            // ids.
            AppLog.tryWaitDeviceInit();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    AppLog.getSSIDs(map);
                    MessageAppManager.inst().handleAppLogUpdate(getContext(), map);
                }
            }).start();
        }

        @Override
        public void onRemoteConfigUpdate(boolean success) {
            Logger2.debug("EyeUApplication", "onRemoteConfigUpdate");
        }
    };

    /**
     * Null until onCreate has run, since the assignment happens there.
     */
    public static EyeUApplication getInstance() {
        return instance;
    }

    public void addActivityId(int id) {
        activityIds.add(id);
    }

    /**
     * True when no page id is registered, including before any page has been added.
     */
    public boolean isIdle() {
        return activityIds.isEmpty();
    }

    /**
     * The contains check makes removing an unknown id a no-op.
     */
    public void removeActivityId(int id) {
        if (activityIds.contains(id)) {
            activityIds.remove(id);
        }
        // Once every page is gone, the camera's next first frame in this process is a warm start.
        if (activityIds.isEmpty() && firstFrameReady) {
            firstFrameReady = false;
            warmStart = true;
        }
    }

    private void initDatabase() {
        FlowManager.init(this);
    }

    /**
     * The order of steps matters because later steps read values set by earlier ones. For example,
     * initAppLog uses the channel from loadVersionInfo, and the network hooks set up in initTtNet
     * build parameters through AppLog.
     */
    @Override
    public void onCreate() {
        // Start mark for the cost logged at the end. elapsedRealtime is monotonic, so changes to
        // the wall clock do not skew the result.
        long onCreateTime = SystemClock.elapsedRealtime();
        // Push setup runs before super.onCreate and before the main-process check, so every
        // process of the app configures push.
        initPush();
        super.onCreate();
        instance = this;
        // Uses the country of the first configured locale: the locale list on N and later, the
        // single locale field before that. Any failure leaves an empty string, which then goes out
        // as an empty locale parameter on requests.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MediaConfig.selectedPath = getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                MediaConfig.selectedPath = getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception ex) {
            MediaConfig.selectedPath = "";
        }

        // Also runs in every process, because it comes before the main-process return.
        checkDebugFlag();

        // Processes other than the main one stop here and keep only the push, locale and debug
        // setup.
        if (!ToolUtils.isMainProcess(this)) {
            return;
        }

        // Database setup happens only in the main process.
        initDatabase();

        // Must come before initAppLog, which reads the face detect policy and the detected user
        // country from AppSettings.
        AppSettings.init(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.e("EyeUApplication",
                "onCreate memory=" + am.getMemoryClass() + ", large memory=" + am.getLargeMemoryClass());
        // Fills the version and channel fields that the analytics log, the push provider and the
        // monitoring headers read.
        loadVersionInfo();
        NetworkClient.setDefault(new ArticleNetworkClient());
        Log.d("EyeUApplication", "applog channel=" + tweakedChannel + ", mDeviceId=" + deviceId);
        // Analytics must be set up before initTtNet, because the network hook builds each
        // request's common parameters through AppLog.
        initAppLog();

        initNpth();

        initTtNet();

        initCookies();

        FacebookUtils.init(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");

        initLibraries();

        initCrashReport();

        SdkInitializer.init(this);

        // Example: if onCreate starts at 1000 ms and ends at 1350 ms of elapsed time, the cost
        // logged is 350.
        long onCreateCost = SystemClock.elapsedRealtime() - onCreateTime;
        Logger2.debug("EyeUApplication", "onCreate cost " + onCreateCost);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Listeners told about each settings fetch result. Every registered listener gets each result,
     * in the order the listeners were added.
     */
    List<SettingsListener> settingsListeners = new LinkedList<>();

    /**
     * Detects the user country, stores it, and requests settings for that country asynchronously.
     * The outcome goes to every listener, as true only when the app settings section was present.
     */
    private void fetchTtSettings() {
        String detectUserCountry = AppSettings.getInstance().detectUserCountry(this);
        AppSettings.getInstance().setUserCountry(detectUserCountry);
        ApiFactory.getTtSettingsApi().getSettings(detectUserCountry).enqueue(
                new Callback<ResponseData<TTSettingsResponse>>() {
                    @Override
                    public void onResponse(Call<ResponseData<TTSettingsResponse>> call,
                                  SsResponse<ResponseData<TTSettingsResponse>> response) {
                        TTSettingsResponse.EyeuAppSettings eyeu_app_setting = null;
                        // Any missing link in body.data.app, including a null body, throws here
                        // and is caught. The settings stay null, so listeners get false.
                        try {
                            ResponseData<TTSettingsResponse> body = response.body();
                            eyeu_app_setting = body.data.app.eyeu_app_setting;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        boolean loadedOkay = false;
                        if (eyeu_app_setting != null) {
                            // The fetch counts as loaded once the settings section exists, even
                            // when the face swap part is absent and nothing is stored.
                            loadedOkay = true;
                            try {
                                if (eyeu_app_setting.face_swap != null) {
                                    AppSettings.getInstance().setFaceSwapEnable(eyeu_app_setting.face_swap
                                            .face_swap_enable);
                                    AppSettings.getInstance().setFaceSwapPopupEnable(eyeu_app_setting.face_swap
                                            .popup_enable);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Listeners are told after the face swap values are stored, so they can
                        // read those values from AppSettings.
                        for (SettingsListener listener : settingsListeners) {
                            listener.onSettingsLoaded(loadedOkay);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<TTSettingsResponse>> call, Throwable t) {
                        Logger2.error("EyeUApplication", "ttSettingsInit onFailure " + t);
                        // A transport failure reaches listeners the same way as a missing settings
                        // section.
                        for (SettingsListener listener : settingsListeners) {
                            listener.onSettingsLoaded(false);
                        }
                    }
                }
        );
    }

    /**
     * Turns on the push and notify services and registers app info with the push manager. Any
     * exception is printed and swallowed, so app start continues.
     */
    private void initPush() {
        try {
            PushSettings.getInstance().setPushServiceEnabled(true);
            PushSettings.getInstance().setNotifyServiceEnabled(true);
            // The provider reads the fields each time it is called. It therefore returns the
            // loadVersionInfo values once that step has run, not the defaults present when push is
            // set up.
            MessageAppManager.inst().initOnApplication(this, new AppInfoProvider() {
                @Override
                public Context getContext() {
                    return EyeUApplication.this;
                }

                @Override
                public String getAppName() {
                    return appName;
                }

                @Override
                public int getAid() {
                    return aid;
                }

                @Override
                public String getTweakedChannel() {
                    return tweakedChannel;
                }

                @Override
                public String getVersion() {
                    return versionName;
                }

                @Override
                public int getVersionCode() {
                    return versionCode;
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Builds the monitoring header. It registers a version provider, sets app id and channel, lets
     * the monitor fill the JSON, adds the server device id when known, then initializes the
     * monitor with that header and a supplier of dynamic params. The config listener calls it when
     * the ids change.
     */
    private void updateHeaderInfo() {
        JSONObject headerCustom = new JSONObject();

        MonitorHeaderInfo.setHeaderInfoProvider(new HeaderInfoProvider() {

            @Override
            public String getAppVersion() {
                return versionName;
            }

            @Override
            public int getVersionCode() {
                return versionCode;
            }

            @Override
            public int getUpdateVersionCode() {
                return updateVersionCode;
            }

            @Override
            public int getManifestVersionCode() {
                return manifestVersionCode;
            }
        });
        MonitorHeaderInfo.setAppId(aid);
        MonitorHeaderInfo.setChannel(tweakedChannel);
        MonitorHeaderInfo.fillHeaderInfo(headerCustom, EyeUApplication.this);

        // The device id is added only when non-empty, so the header never carries a blank value.
        if (!StringUtils.isEmpty(AppLog.getServerDeviceId())) {
            try {
                headerCustom.put("device_id", AppLog.getServerDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (headerCustom != null && headerCustom.length() > 0) {
            Logger2.info("headerInfo", headerCustom.toString());
        }

        // The lambda reads the device id on each call rather than once, so it sees later id
        // changes. aid is sent as a string.
        MonitorCommon.init(this, headerCustom, () -> {
            Map<String, Object> map = new HashMap<>();
            map.put("aid", String.valueOf(aid));
            map.put("device_id", AppLog.getServerDeviceId());
            return map;
        });
    }

    /**
     * Registers activity lifecycle tracking and the factory that supplies BrowserCallback for
     * BrowserProvider.
     */
    private void initLibraries() {
        ActivityStack.registerLifecycle(this);
        ModuleManager.registerModule(BrowserProvider.class, BrowserCallback::new);
    }

    /**
     * Language comes from the default locale and region from AppSettings country detection, so
     * AppSettings must be initialized first.
     */
    private void setAppLanguage() {
        AppLog.setAppLanguageAndRegion(Locale.getDefault().getLanguage(),
                AppSettings.getInstance().detectUserCountry(getContext()));
    }

    /**
     * Every setting (context, channel, app id, encryption config, custom header, language) is
     * applied before AppLog.init. The config listener is attached only after init.
     */
    private void initAppLog() {
        AppLog.setAppContext(this);
        AppLog.setChannel(tweakedChannel);
        AppLog.setAppId(aid);
        // Log encryption is off, and event v3 and recovery are on. These are fixed values, not
        // read from settings.
        AppLog.setLogEncryptConfig(new AppLog.ILogEncryptConfig() {

            @Override
            public boolean getEncryptSwitch() {
                return false;
            }

            @Override
            public boolean getEventV3Switch() {
                return true;
            }

            @Override
            public boolean getRecoverySwitch() {
                return true;
            }
        });
        try {
            Bundle customHeader = new Bundle();
            // Policy 0 and policy 1 map to two named detectors, and any other value maps to
            // "default". If reading the policy fails, the exception is caught and no custom header
            // is set.
            customHeader.putString("face_detect_policy",
                    AppSettings.getInstance().getFaceDetectPolicy() == 0 ? "sense_time_detect" :
                            AppSettings.getInstance().getFaceDetectPolicy() == 1 ? "ai_lab_detect" : "default");
            AppLog.setCustomerHeader(customHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppLanguage();
        AppLog.init(getContext());
        AppLog.setConfigUpdateListener(configListener);
    }

    /**
     * Starts crash monitoring on a separate named thread, so onCreate does not wait for it.
     */
    private void initNpth() {
        new NamedThread("npthInit") {
            @Override
            public void run() {
                CrashMonitor.getInstance(EyeUApplication.this).init(new CrashMonitor.ParamsProvider() {
                    @Override
                    public Map<String, Object> getCommonParams() {
                        // Network common params are collected into a String map and copied into a
                        // new map on each call, so each report gets current values.
                        HashMap<String, String> map = new HashMap<>();
                        NetworkParams.putCommonParams(map, true);
                        return new HashMap<>(map);
                    }
                }, true, true, true);
            }
        }.start();
    }

    /**
     * Resolves version and channel values with fallbacks. Each read is guarded, so a missing
     * package info or metadata entry does not stop start-up.
     */
    private void loadVersionInfo() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Name precedence is metadata SS_VERSION_NAME first, then the package versionName, then
        // "-1" when both are missing.
        try {
            versionName = MetaDataReader.getMetaString(getApplicationContext(), "SS_VERSION_NAME");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(versionName) && pi != null) {
            versionName = pi.versionName;
        }

        try {
            versionCode = MetaDataReader.getMetaInt(getApplicationContext(), "SS_VERSION_CODE");
        } catch (Exception e) {
        }
        // Example: if the metadata is missing or 0, versionCode stays -1 or 0, so the package
        // versionCode is used instead. With no package info it becomes 1.
        if (versionCode == -1 || versionCode == 0) {
            versionCode = pi != null ? pi.versionCode : 1;
        }

        // No fallback here: if the metadata read fails, updateVersionCode stays -1.
        try {
            updateVersionCode = MetaDataReader.getMetaInt(getApplicationContext(), "UPDATE_VERSION_CODE");
        } catch (Exception e) {
        }

        // Manifest fields always come from package info, independent of any metadata overrides.
        if (pi != null) {
            manifestVersionCode = pi.versionCode;
            manifestVersion = pi.versionName;
        }

        if (deviceId == null) {
            deviceId = "";
        }

        if (versionName == null) {
            versionName = "-1";
        }

        // A non-empty channel from the properties file replaces the default "local"; an empty or
        // unreadable value keeps the default.
        String tempChannel = null;
        try {
            TtProperties properties = TtProperties.inst(this);
            tempChannel = properties.getString("meta_umeng_channel", "");
        } catch (Exception e) {
        }
        if ((tempChannel != null) && (tempChannel.length() > 0)) {
            channel = tempChannel;
        }

        // Each call resets tweakedChannel from channel before the APK scan may append a suffix.
        tweakedChannel = channel;
        readChannelFromApk();
    }

    /**
     * Hands the network library this class's dependency bridge, the common-params hook and the
     * monitoring hook.
     */
    private void initTtNet() {
        TtNetInit.setDepend(new TtNetConfig());
        TtNetInit.init(this, commonParamsCallback, networkCallback, null, false);
    }

    /**
     * Hook the network library calls to add shared parameters to requests and to wait for device
     * init.
     */
    private NetworkParams.ApiProcessHook<HttpRequestInfo> commonParamsCallback = new NetworkParams
            .ApiProcessHook<HttpRequestInfo>() {

        @Override
        public void onApiError(String url, Throwable error, long time, HttpRequestInfo requestInfo) {
        }

        @Override
        public void onApiOk(String url, long time, HttpRequestInfo requestInfo) {
        }

        // Example: with country "US", the AppLog result gets "&app=1&locale=US" appended. If
        // country detection failed in onCreate, the result ends with "&locale=".
        @Override
        public String addCommonParams(String baseUrl, boolean postData) {
            String result = AppLog.addCommonParams(baseUrl, postData);
            result += "&app=1";
            String locale = MediaConfig.selectedPath;
            result += "&locale=" + locale; // 手机国家码
            Logger2.debug("EyeUApplication", "addCommonParams " + result);
            return result;
        }

        @Override
        public void putCommonParams(Map<String, String> params, boolean postData) {
            NetUtil.putCommonParams(params, postData);
        }

        // Blocks until AppLog device init is done, so requests can carry device ids.
        @Override
        public void onTryInit() {
            Logger2.debug("EyeUApplication", "onTryInit");
            AppLog.tryWaitDeviceInit();
        }

    };

    /**
     * Copies timing and size fields from the request info into extra. It does nothing when either
     * argument is null, and a JSON error stops the copy, leaving the fields added so far.
     */
    private static void fillTimingInfo(HttpRequestInfo transInfo, JSONObject extra) {
        if (transInfo != null && extra != null) {
            try {
                extra.put("requestStart", transInfo.requestStart);
                extra.put("responseBack", transInfo.responseBack);
                extra.put("completeReadResponse", transInfo.completeReadResponse);
                extra.put("requestEnd", transInfo.requestEnd);
                extra.put("recycleCount", transInfo.recycleCount);
                extra.put("timing_dns", transInfo.dnsTime);
                extra.put("timing_connect", transInfo.connectTime);
                extra.put("timing_ssl", transInfo.sslTime);
                extra.put("timing_send", transInfo.sendTime);
                extra.put("timing_waiting", transInfo.waitingTime);
                extra.put("timing_receive", transInfo.receiveTime);
                extra.put("timing_total", transInfo.totalTime);
                extra.put("timing_isSocketReused", transInfo.isSocketReused);
                extra.put("timing_totalSendBytes", transInfo.totalSendBytes);
                extra.put("timing_totalReceivedBytes", transInfo.totalReceivedBytes);
                extra.put("timing_remoteIP", transInfo.remoteIp);
                // A null trace cache is written as an empty string, so the key is always present.
                if (transInfo.traceCache != null) {
                    extra.put("trace_cache", transInfo.traceCache);
                } else {
                    extra.put("trace_cache", "");
                }
                extra.put("download", transInfo.downloadFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns each finished request into monitor reports with timing data, remote ip and status
     * code.
     */
    private NetworkParams.MonitorProcessHook<HttpRequestInfo> networkCallback =
            new NetworkParams.MonitorProcessHook<HttpRequestInfo>() {

                @Override
                public void monitorApiError(long time, long sendTimeMs, String url, String routeVia,
                              HttpRequestInfo response, Throwable error) {
                    Logger2.info("EyeUApplication", "monitorApiError");
                    try {
                        String[] ipRemote = new String[1];
                        // Classifies the error into a status-like code and may fill ipRemote[0]
                        // with the remote address.
                        int errorCode = NetUtil.checkHttpRequestException(error, ipRemote);
                        JSONObject extraMonitor = new JSONObject();

                        if (error != null && !StringUtils.isEmpty(error
                                .getClass().getName())) {
                            extraMonitor.put("ex_name", error
                                    .getClass().getName());
                            // The full stack text is attached only for code 1 and only when the
                            // "ex_message_open" switch is enabled. It holds the error's trace,
                            // then its cause's, then the cause's cause's.
                            if (errorCode == 1 && MonitorReporter.isEnabled("ex_message_open")) {
                                String message = null;
                                PrintWriter w = null;
                                try {
                                    StringWriter sw = new StringWriter();
                                    w = new PrintWriter(sw);
                                    error.printStackTrace(w);
                                    Throwable cause = error
                                            .getCause();
                                    if (cause != null) {
                                        cause.printStackTrace(w);
                                        Throwable sub = cause.getCause();
                                        if (sub != null) {
                                            sub.printStackTrace(w);
                                        }
                                    }
                                    message = sw.toString();
                                } catch (Throwable ex2) {
                                    ex2.printStackTrace();
                                } finally {
                                    // Closing in finally releases the writer even if printing the
                                    // traces throws.
                                    if (w != null) {
                                        w.close();
                                    }
                                }
                                if (!StringUtils.isEmpty(message)) {
                                    extraMonitor.put("ex_message", message);
                                }
                            }
                        }

                        // When classification found no address, the response's remote ip is used.
                        // index and httpIndex are added only when they are positive.
                        if (StringUtils.isEmpty(ipRemote[0]) && response != null) {
                            ipRemote[0] = response.remoteIp;
                            if (response.reqContext != null) {
                                if (((RequestContext) response.reqContext).index > 0) {
                                    extraMonitor.put("index", ((RequestContext) response.reqContext).index);
                                }
                                if (((RequestContext) response.reqContext).httpIndex > 0) {
                                    extraMonitor.put("httpIndex", ((RequestContext) response.reqContext).httpIndex);
                                }
                            }
                        }
                        fillTimingInfo(response, extraMonitor);

                        int networkType = NetworkUtils.getNetworkType(getContext()).getValue();

                        // Codes outside 200 to 399 are reported to AppConfig as API errors.
                        // Example: 404 or 0 is reported, 302 is not.
                        if (errorCode >= 400 || errorCode < 200) {
                            if (Logger2.isDebugEnabled()) {
                                Logger2.debug("AppConfig", "status = " + errorCode + " tr = " + error
                                        .getMessage());
                            }
                            AppConfig.getInstance(EyeUApplication.getInstance()).onApiError(url);
                        }
                        // A download request is reported only under its switches: duration when
                        // "downloadFileError" is enabled, count when "downloadFileSuccess" is.
                        // Other requests always report both.
                        if (response != null && response.downloadFile) {
                            if (MonitorReporter.isEnabled("downloadFileError")) {
                                MonitorReporter.reportDuration(time, sendTimeMs, url, ipRemote[0], routeVia, errorCode,
                                        networkType, extraMonitor);
                            }
                            if (MonitorReporter.isEnabled("downloadFileSuccess")) {
                                MonitorReporter.reportCount(time, sendTimeMs, url, ipRemote[0], routeVia, errorCode,
                                        networkType, extraMonitor);
                            }
                        } else {
                            MonitorReporter.reportDuration(time, sendTimeMs, url, ipRemote[0], routeVia, errorCode,
                                    networkType, extraMonitor);
                            MonitorReporter.reportCount(time, sendTimeMs, url, ipRemote[0], routeVia, errorCode,
                                    networkType, extraMonitor);
                        }
                    } catch (Throwable ex2) {
                    }

                }

                // Success path: builds the same extra data as the error path and reports a count
                // with status 200.
                @Override
                public void monitorApiOk(long time, long sendTimeMs, String url, String routeVia,
                              HttpRequestInfo response) {
                    Logger2.info("EyeUApplication", "monitorApiOk");
                    try {
                        String[] ipRemote = new String[1];
                        JSONObject extraMonitor = new JSONObject();
                        // Marks requests that carry the config retry query flag.
                        if (url.contains("&config_retry=b")) {
                            extraMonitor.put("log_config_retry", 1);
                        }
                        if (StringUtils.isEmpty(ipRemote[0]) && response != null) {
                            ipRemote[0] = response.remoteIp;
                            if (response.reqContext != null) {
                                if (((RequestContext) response.reqContext).index > 0) {
                                    extraMonitor.put("index", ((RequestContext) response.reqContext).index);
                                }
                                if (((RequestContext) response.reqContext).httpIndex > 0) {
                                    extraMonitor.put("httpIndex", ((RequestContext) response.reqContext).httpIndex);
                                }
                            }
                        }
                        fillTimingInfo(response, extraMonitor);
                        int networkType = NetworkUtils.getNetworkType(getContext()).getValue();
                        // Download successes are counted only when "downloadFileSuccess" is
                        // enabled; other requests are always counted.
                        if (response != null && response.downloadFile) {
                            if (MonitorReporter.isEnabled("downloadFileSuccess")) {
                                MonitorReporter.reportCount(time, sendTimeMs, url, ipRemote[0], routeVia,
                                        200, networkType, extraMonitor);
                            }

                        } else {
                            MonitorReporter.reportCount(time, sendTimeMs, url, ipRemote[0], routeVia,
                                    200, networkType, extraMonitor);
                        }
                    } catch (Throwable e) {
                    }
                }

            };

    /**
     * Dependency bridge the network library calls for events, config server hosts, cookie domain,
     * location, plain GETs, error classification and shared storage across processes.
     */
    class TtNetConfig implements TtNetDepend {
        @Override
        public void onEvent(Context context, String tag, String label) {
            // Events with a null context are dropped. Both event methods do nothing when no
            // EventSender service is registered.
            if (context != null) {
                EventSender sender = ServiceManager.getService(EventSender.class);
                if (sender != null) {
                    sender.onEvent(context, tag, label);
                }
            }
        }

        @Override
        public void onEventJson(Context context, JSONObject extendObj) {
            EventSender sender = ServiceManager.getService(EventSender.class);
            if (sender != null) {
                sender.onEventJson(context, extendObj);
            }
        }

        @Override
        public String[] getConfigServers() {
            return new String[]{"dm.primary.example", "dm.secondary.example", "dm.tertiary.example"};
        }

        @Override
        public String getCookieDomain() {
            return ".api.example";
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public Context getContext() {
            return EyeUApplication.this;
        }

        @Override
        public Address getLocationAddress(Context context) {
            return LocationHelper.getInstance(context).getAddress();
        }

        @Override
        public String executeGet(int timeout, String url) throws Exception {
            return NetworkUtils.executeGet(-1, url);
        }

        @Override
        public int checkHttpRequestException(Throwable throwable, String[] ipRemote) {
            return NetUtil.checkHttpRequestException(throwable, ipRemote);
        }

        @Override
        public void monitorLogSend(String category, JSONObject jsonObject) {
            MonitorReporter.reportEvent(category, jsonObject);
        }

        @Override
        public String getHostPrefix() {
            return "ib";
        }

        /**
         * Reads go through the multi-process shared provider, so all app processes see the same
         * values.
         */
        @Override
        public int getProviderInt(Context context, String key, int defValue) {
            return MultiProcessSharedProvider
                    .getMultiprocessShared(context).getInt(key, defValue);
        }

        @Override
        public String getProviderString(Context context, String key, String defValue) {
            return MultiProcessSharedProvider
                    .getMultiprocessShared(context).getString(key, defValue);
        }

        /**
         * Writes Integer, Long, Float, Boolean and String values and skips entries of any other
         * type. A null map writes nothing.
         */
        @Override
        public void saveMapToProvider(Context context, Map<String, ?> map) {
            try {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider
                        .edit(context);
                if (map != null) {
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        Object v = entry.getValue();
                        if (v instanceof Integer) {
                            editor.putInt(entry.getKey(), (Integer) v);
                        } else if (v instanceof Long) {
                            editor.putLong(entry.getKey(), (Long) v);
                        } else if (v instanceof Float) {
                            editor.putFloat(entry.getKey(), (Float) v);
                        } else if (v instanceof Boolean) {
                            editor.putBoolean(entry.getKey(), (Boolean) v);
                        } else if (v instanceof String) {
                            editor.putString(entry.getKey(), (String) v);
                        }
                    }
                    // The whole map is saved with one commit. Any throwable during editing is
                    // swallowed.
                    editor.commit();
                }
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * Makes the WebView cookie store the default JDK cookie handler, so HTTP code that uses that
     * handler shares cookies with WebViews. Failures are ignored.
     */
    void initCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieHandler.setDefault(new WebViewCookieHandler(cookieManager));

        } catch (Throwable e) {
        }
    }

    /**
     * Only the main process logs memory state and trims the image cache; other processes just call
     * the superclass.
     */
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);

        if (ProcessUtils.isMainProcess(this)) {
            final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(outInfo);
            Logger2.info("EyeUApplication", "onTrimMemory " + MemoryFormatter.formatTrimLevel(
                    level));
            Logger2.info("EyeUApplication", "onTrimMemory " + MemoryFormatter.formatMemoryInfo(
                    outInfo));
            try {
                // The trim level is forwarded to the image cache. An exception there is logged
                // rather than rethrown.
                EyeuGlide.get(EyeUApplication.this).trimMemory(level);
            } catch (Throwable ex) {
                Logger2.error("EyeUApplication",
                        ex.toString());
            }
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getStringAppName() {
        return appName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getVersion() {
        return versionName;
    }

    @Override
    public String getFeedbackAppKey() {
        return feedbackAppKey;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getTweakedChannel() {
        return tweakedChannel;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getDeviceId_2() {
        return deviceId;
    }

    @Override
    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    @Override
    public int getManifestVersionCode() {
        return manifestVersionCode;
    }

    @Override
    public String getManifestVersion() {
        return manifestVersion;
    }

    @Override
    public int getAid() {
        return aid;
    }

    /**
     * The A/B getters return fixed values: an empty client, a zero flag, and null for version,
     * group and feature.
     */
    @Override
    public String getAbClient() {
        return "";
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    /**
     * If a file named debug.flag exists in the app files directory, this sets both loggers to
     * level 2 and connects the remote debug manager. Any file access error counts as no flag.
     */
    private void checkDebugFlag() {
        boolean debug = false;
        try {
            File file = new File(getFilesDir(), "debug.flag");
            if (file.exists()) {
                debug = true;
            }
        } catch (Exception e) {
        }
        if (debug) {
            Logger2.setLogLevel(2);
            Logger.setLogLevel(2);
            RemoteDebugManager.getInstance().connect(this);
        }
    }

    /**
     * Runs only for one specific channel value. It scans the APK for the first entry starting with
     * "META-INF/channel_" and uses that entry's third underscore-separated piece as a sub-channel.
     */
    private void readChannelFromApk() {
        if ("2345".equals(channel)) {
            ZipFile zipfile = null;
            String subChannel = null;
            try {
                String sourceDir = this.getApplicationInfo().sourceDir;
                zipfile = new ZipFile(sourceDir);
                Enumeration e = zipfile.entries();
                while (e.hasMoreElements()) {
                    ZipEntry ze = (ZipEntry) e.nextElement();
                    String entryName = ToolUtils.handleZipEntryGetNameLeak(ze.getName());
                    if (entryName.startsWith("META-INF/channel_")) {
                        // Example: "META-INF/channel_x_abc_def" splits with limit 4 into
                        // "META-INF/channel", "x", "abc" and "def", so the sub-channel is "abc".
                        // "META-INF/channel_abc" gives only two pieces and no sub-channel, yet the
                        // scan still stops there.
                        String[] tempChannels = entryName.split("_", 4);
                        if (tempChannels != null && tempChannels.length >= 3) {
                            subChannel = tempChannels[2];
                        }
                        // only the first channel entry is considered
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // The zip is closed whether or not the scan threw, and close failures are ignored.
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (Exception e) {
                    }
                }
            }

            // The sub-channel must be 1 to 49 characters of ASCII letters, digits or hyphens.
            // Example: "abc" makes tweakedChannel channel + "_abc", while "a.b" leaves it
            // unchanged.
            if (subChannel != null && subChannel.length() > 0 && subChannel.length() < 50) {
                boolean cq = true;
                for (int i = 0, item = subChannel.length(); i < item; i++) {
                    char c = subChannel.charAt(i);
                    if (!((c >= 'a' && c <= 'z') ||
                            (c >= 'A' && c <= 'Z') ||
                            (c >= '0' && c <= '9') ||
                            c == '-')) {
                        cq = false;
                        break;
                    }
                }
                if (cq == true) {
                    tweakedChannel = channel + "_" + subChannel;
                }
            }

        }
    }

    /**
     * Set when the Application object is constructed, before onCreate, so cold start durations
     * include onCreate.
     */
    private long startTime = SystemClock.elapsedRealtime();

    /**
     * Logs the time from construction to the first frame, once. Example: a frame at 1500 ms logs
     * 1500, while a value of 0 or of 20000 ms or more is not logged but still marks the report
     * done.
     */
    public void reportColdStartFrame() {
        if (!frameReported) {
            long coldStartTime = SystemClock.elapsedRealtime() - startTime;
            if (coldStartTime > 0 && coldStartTime < 20000) {
                EventLogger.logEvent("cold_start_frame_ready", "duration", (int) coldStartTime);
            }
            frameReported = true;
        }
    }

    /**
     * firstFrameReady is set by setFirstFrameReady and cleared by removeActivityId when the last
     * page goes; warmStart is set at that same point.
     */
    private boolean firstFrameReady;
    private boolean warmStart;

    /**
     * The camera has drawn its first frame since the app was started or came back.
     */
    public boolean isFirstFrameReady() {
        return firstFrameReady;
    }

    /**
     * The first frame of the process is also the cold start frame.
     */
    public void setFirstFrameReady() {
        firstFrameReady = true;
        reportColdStartFrame();
    }

    /**
     * True once the last page has closed after a first frame was drawn.
     */
    public boolean isWarmStart() {
        return warmStart;
    }

    /**
     * Same rules as reportColdStartFrame, applied to UI readiness: it logs once, and only
     * durations from 1 to 19999 ms.
     */
    public void reportColdStartUi() {
        if (!uiReported) {
            long coldStartTime = SystemClock.elapsedRealtime() - startTime;
            if (coldStartTime > 0 && coldStartTime < 20000) {
                EventLogger.logEvent("cold_start_ui_ready", "duration", (int) coldStartTime);
            }
            uiReported = true;
        }
    }

    /**
     * A plain flag set by callers; fetchTtSettings does not change it.
     */
    public boolean isSettingsReady() {
        return settingsReady;
    }

    public void setSettingsReady(boolean settingsReady) {
        this.settingsReady = settingsReady;
    }

    public boolean isAdReady() {
        return adReady;
    }

    /**
     * A listener added here receives every later settings result. Removing the same object stops
     * it.
     */
    public void addSettingsListener(SettingsListener listener) {
        settingsListeners.add(listener);
    }

    public void removeSettingsListener(SettingsListener listener) {
        settingsListeners.remove(listener);
    }
}
