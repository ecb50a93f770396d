/*
 * Builds the JSON header attached to monitoring reports from app metadata, an optional
 * HeaderInfoProvider, build constants, display, locale, network and telephony state. The static
 * setters store channel, app id and provider, which fillHeaderInfo reads, so they must be called
 * before it to take effect. fillHeaderInfo stores the context and fills the required fields first,
 * returning false if package lookups fail or a required string is empty. Optional sections that
 * throw are skipped. fillUdidInfo then adds device identifiers, including an open udid and a
 * client udid that are generated once, kept in SharedPreferences and reconciled with a locked file
 * on external storage so an existing value there is reused.
 */
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.ToolUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorHeaderInfo {

    /**
     * 设置可选的HeaderInfoProvider。
     *
     * @param provider
     */
    public static void setHeaderInfoProvider(HeaderInfoProvider provider) {
        // Consulted on every fill for the app version, version code, update code and manifest
        // code; with null, those keep their static defaults and the two optional codes are
        // omitted.
        MonitorHeaderInfo.headerInfoProvider = provider;
    }

    /**
     * 覆盖频道。
     *
     * @param ch
     */
    public static void setChannel(String ch) {
        // A non-empty value here replaces the UMENG_CHANNEL meta-data value; null or empty falls
        // back to the meta-data.
        channel = ch;
    }

    /**
     * 设置app标识。
     *
     * @param id
     */
    public static void setAppId(int id) {
        // Written as "aid" on every fill that reaches the required-field loop; it stays 0 until
        // set.
        appId = id;
    }

    /**
     * 填充头信息。
     *
     * @param header
     */
    public static boolean fillHeaderInfo(JSONObject header, Context context) {
        // fillUdidInfo and the user agent lookup later in this call read this static field rather
        // than the parameter.
        appContext = context;
        Map<String, String> map = new HashMap<String, String>();
        try {
            String pkgname = context.getPackageName();
            // ApplicationInfo.metaData is null when the manifest declares no meta-data; the
            // getString calls then throw, the catch returns false, and no required field is
            // written.
            Bundle metaData = context.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_META_DATA).metaData;
            if (channel != null && channel.length() > 0) {
                map.put("channel", channel);
            } else {
                map.put("channel", metaData.getString("UMENG_CHANNEL"));
            }

            map.put("appkey", metaData.getString("UMENG_APPKEY"));
            map.put("package", context.getPackageName());

            // Without a provider, appVersion keeps its previous static value, which starts as ""
            // and fails the required check below unless versionOverride is non-empty.
            if (headerInfoProvider != null)
                appVersion = headerInfoProvider.getAppVersion();
            if (!StringUtils.isEmpty(versionOverride)) {
                appVersion = versionOverride;
            }
            map.put("app_version", appVersion);

            if (headerInfoProvider != null) {
                versionCode = headerInfoProvider.getVersionCode();
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
            if (packageInfo.applicationInfo != null) {
                int labelResId = packageInfo.applicationInfo.labelRes;
                if (labelResId > 0) {
                    // display_name is put into the header before the required-field check, so it
                    // can remain in the header even when the method returns false.
                    header.put("display_name", context.getString(labelResId));
                }
            }
            int tmpVersion = 0;
            if (headerInfoProvider != null) {
                tmpVersion = headerInfoProvider.getUpdateVersionCode();
                // Only positive codes are written; a provider returning 0 or a negative number
                // leaves the key out.
                if (tmpVersion > 0) {
                    header.put("update_version_code", tmpVersion);
                }

                tmpVersion = headerInfoProvider.getManifestVersionCode();
                if (tmpVersion > 0) {
                    header.put("manifest_version_code", tmpVersion);
                }
            }
        } catch (Exception ex) {
            return false;
        }

        // Checked in this order, after aid is written. If for example appkey is empty, the method
        // returns false with aid and channel already in the header and no further keys added.
        String[] stringItems = new String[]{"channel", "appkey", "package", "app_version"};
        try {
            header.put("aid", appId);
            for (String item : stringItems) {
                String value = map.get(item);
                if (StringUtils.isEmpty(value)) {
                    return false;
                }
                header.put(item, value);
            }

            header.put("version_code", versionCode);
            header.put("sdk_version", 1);
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("device_manufacturer", Build.MANUFACTURER);
            // A null or empty releaseBuild is sent as "" so the key is present in every header
            // that gets this far.
            String tmp = "";
            if (!StringUtils.isEmpty(releaseBuild))
                tmp = releaseBuild;
            header.put("release_build", tmp);
        } catch (Exception ex) {

        }

        try {
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            String density = "mdpi";
            // Only three densities get their own bucket: 240 gives hdpi, 320 gives xhdpi, 120
            // gives ldpi. Every other value, including 160 and 480, is reported as mdpi.
            switch (display.densityDpi) {
                case 240:
                    density = "hdpi";
                    break;
                case 320:
                    density = "xhdpi";
                    break;
                case 120:
                    density = "ldpi";
                    break;
                case 160:
                default:
                    break;
            }
            header.put("display_density", density);
            // Height comes first: a screen 1920 pixels tall and 1080 wide gives "1920x1080".
            header.put("resolution", display.heightPixels + "x" + display.widthPixels);
        } catch (Exception ex) {

        }

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                header.put("language", language);
            }
            String mc = NetworkUtils.getMacAddress(context);
            if (!StringUtils.isEmpty(mc)) {
                header.put("mc", mc);
            }
            // The raw offset ignores daylight saving and the integer division truncates toward
            // zero. +5:30 (19800000 ms) becomes 5 and -3:30 becomes -3. +13 hours is then clamped
            // to 12, keeping the value within -12..12.
            int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
            if (timeZone < -12) {
                timeZone = -12;
            } else if (timeZone > 12) {
                timeZone = 12;
            }
            header.put("timezone", timeZone);

            String access = NetworkUtils.getNetworkAccessType(context);

            if (access != null) {
                header.put("access", access);
            }
        } catch (Exception ex) {

        }

        // fillUdidInfo catches its own failures, so this step cannot prevent the true result.
        fillUdidInfo(header);

        try {
            // The user agent is only sent if a non-empty value is already stored under user_agent
            // in the applog_stats preferences.
            SharedPreferences sp = appContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
            String ua = sp.getString("user_agent", null);

            if (!StringUtils.isEmpty(ua)) {
                header.put("user_agent", ua);
            }
        } catch (Exception ex) {
        }

        // Returned even when the display, locale, network, identifier or user agent sections
        // failed, because those sections only add optional keys.
        return true;
    }

    private static void fillUdidInfo(JSONObject header) {
        String deviceId = null;
        String networkOpeatorName = null;
        String networkOpeator = null;

        try {
            // If the service is unavailable or a call throws, for example without the phone-state
            // permission, the remaining values stay null and their keys are omitted.
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            networkOpeatorName = tm.getNetworkOperatorName();
            networkOpeator = tm.getNetworkOperator();
        } catch (Exception e) {

        }

        StringBuilder rom = new StringBuilder();
        try {
            // On MIUI the result is "MIUI-" plus the incremental build. Otherwise it is an
            // optional "EMUI-", then the EMUI info and "-" when that info is non-empty, then the
            // incremental build. Non-empty info is appended even when isEmui rejects it.
            if (ToolUtils.isMiui()) {
                rom.append("MIUI-");
            } else {
                String huaweiInfo = ToolUtils.getEmuiInfo();

                if (ToolUtils.isEmui(huaweiInfo)) {
                    rom.append("EMUI-");
                }

                if (!TextUtils.isEmpty(huaweiInfo)) {
                    rom.append(huaweiInfo).append("-");
                }
            }
            // If anything above throws, rom keeps whatever was appended so far; an empty builder
            // means no rom key is written.
            rom.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable e) {

        }

        // Passing true lets the open udid be reconciled with the shared openudid.dat file.
        String openUdid = getOpenUdid(appContext, true);
        String clientUdid = getClientUdid(appContext);

        try {
            if (!StringUtils.isEmpty(deviceId))
                header.put("udid", deviceId);
            if (!StringUtils.isEmpty(networkOpeatorName))
                header.put("carrier", networkOpeatorName);
            if (!StringUtils.isEmpty(networkOpeator))
                header.put("mcc_mnc", networkOpeator);
            if (!StringUtils.isEmpty(clientUdid))
                header.put("clientudid", clientUdid);
            if (!StringUtils.isEmpty(openUdid))
                header.put("openudid", openUdid);
            if (rom.length() > 0) {
                // Cached in the package-visible static so other classes can read the last rom
                // string without rebuilding it.
                romInfo = rom.toString();
                header.put("rom", romInfo);
            }
        } catch (JSONException e) {
            Logger2.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "prepareUDID exception: " + e);
        }

    }

    /**
     * Returns ANDROID_ID when it passes the checks below, otherwise a generated id. Being static
     * synchronized, this and getClientUdid lock the same class monitor while they share the
     * snssdk_openudid preferences.
     */
    private static synchronized String getOpenUdid(Context paramContext, boolean flag) {
        String deviceID = null;
        try {
            deviceID = Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
        } catch (Exception ex) {
            Logger2.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when getting ANDROID_ID: " + ex);
        }

        try {
            boolean generate = false;

            // ANDROID_ID为空、为固定值或过短时改用自生成的udid
            if (deviceID == null || deviceID.equals("9774d56d682e549c") || deviceID.length() < 13) {
                generate = true;
            }

            if (generate) {
                final String SP_FILE = "snssdk_openudid";
                final String OPEN_UDID = "openudid";

                SharedPreferences settings = paramContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
                // A valid stored value is returned directly, so generation and the file access
                // happen only when the preference is missing or fails isValidUdid.
                String udid = settings.getString(OPEN_UDID, null);

                if (!isValidUdid(udid)) {
                    // generate udid
                    SecureRandom sr = new SecureRandom();
                    BigInteger bi = new BigInteger(64, sr);
                    // Hex conversion drops leading zeros, so the text can be shorter than 16
                    // digits. Anything under 13 is padded with 'F' at the front: 11 digits gain
                    // "FF" to reach 13, while 13 to 16 digits are left unchanged.
                    String randUdid = bi.toString(16);

                    if (randUdid.charAt(0) == '-')
                        randUdid = randUdid.substring(1);
                    int leadingZero = 13 - randUdid.length();
                    if (leadingZero > 0) {
                        StringBuilder sb = new StringBuilder();
                        while (leadingZero > 0) {
                            sb.append('F');
                            leadingZero--;
                        }
                        randUdid = sb + randUdid;
                    }

                    udid = randUdid;

                    if (flag) {
                        final String FILE_NAME = "openudid.dat";
                        // A valid value already in the file wins over the fresh random one.
                        // Whichever is chosen is then committed to preferences, so later calls
                        // skip this path.
                        String fileUdid = readOrWriteUdidFile(FILE_NAME, randUdid);

                        if (isValidUdid(fileUdid)) {
                            udid = fileUdid;
                        }
                    }
                    Editor editor = settings.edit();
                    editor.putString(OPEN_UDID, udid);
                    editor.commit();
                }
                return udid;
            }
        } catch (Exception ex) {
            Logger2.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when making openudid: " + ex);
        }

        // Reached when ANDROID_ID passed the checks or when generation threw; in the second case
        // this may be the rejected ANDROID_ID or null.
        return deviceID;
    }

    /**
     * Accepts 13 to 128 characters made only of hex digits in either case and '-'. A 36-character
     * UUID string passes, while null, a 12-character string or one containing 'g' fails.
     */
    private static boolean isValidUdid(String udid) {
        boolean valid = false;
        if (udid != null) {
            int length = udid.length();
            if (length >= 13 && length <= 128) {
                valid = true;
                for (int i=0; i<length; ++i) {
                    char c = udid.charAt(i);

                    if ((c<'0' || c>'9') && (c<'a' || c>'f') && (c<'A' || c>'F') && c != '-') {
                        valid = false;
                        break;
                    }
                }
            }
        }

        return valid;
    }

    /**
     * Returns a valid udid already stored in the file, otherwise writes the given udid and returns
     * it. The given udid is also returned unchanged when storage is not mounted, the directory
     * cannot be created or any I/O step throws.
     */
    private static String readOrWriteUdidFile(String FILE_NAME, String udid) {
        String mSDCardPath = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mSDCardPath = Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/com.snssdk.api/cache";
        } else {
            return udid;
        }

        final String UTF_8 = "UTF-8";
        RandomAccessFile rFile = null;
        FileLock lock = null;
        try {
            String udidFileName = FILE_NAME;
            File dir = new File(mSDCardPath);
            if (!dir.exists()) {
                boolean ret = dir.mkdirs();
                if (!ret) {
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (Exception e) {
                        }
                    }

                    if (rFile != null) {
                        try {
                            rFile.close();
                        } catch (Exception e) {
                        }
                    }

                    return udid;
                }
            }
            File file = new File(mSDCardPath + "/" + udidFileName);

            // "rwd" creates the file if it is missing and writes content updates synchronously to
            // storage.
            rFile = new RandomAccessFile(file, "rwd");
            // 文件锁
            lock = rFile.getChannel().lock();
            int maxUdidLen = 128;
            if (file.isFile()) {
                byte[] bytes = new byte[maxUdidLen + 1];
                // Up to 129 bytes are read so content longer than 128 can be detected: a full
                // 129-byte read is treated as unusable and overwritten. An empty file returns -1
                // and falls through to the write.
                int trueReadBytesLen = rFile.read(bytes, 0, maxUdidLen + 1);
                // 有内容，设置udid
                if (trueReadBytesLen > 0 && trueReadBytesLen < (maxUdidLen + 1)) {
                    String readUdid = new String(bytes, 0, trueReadBytesLen, UTF_8);
                    if (isValidUdid(readUdid)) {
                        return readUdid;
                    }
                }
            }

            // 写入UDID
            byte[] fileBuffer = udid.getBytes(UTF_8);
            // Truncating first ensures a longer invalid value already in the file does not survive
            // past the end of the new udid.
            rFile.setLength(0L);
            rFile.write(fileBuffer);

        } catch (Exception e) {
            Logger2.log("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "load openudid exception " + e);
        } finally {
            // Runs on the early return of a valid file value too. The lock is released before the
            // file is closed.
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                }
            }

            if (rFile != null) {
                try {
                    rFile.close();
                } catch (Exception e) {
                }
            }
        }

        return udid;
    }


    /**
     * Works like the open udid but always generates: a random UUID string (36 characters, valid)
     * is reconciled with clientudid.dat and committed to the same preferences file. Returns "" if
     * anything throws.
     */
    private static synchronized String getClientUdid(Context paramContext) {
        final String SP_FILE = "snssdk_openudid";
        final String CLIENT_UDID = "clientudid";

        try {
            SharedPreferences preferences = paramContext.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
            String udid = preferences.getString(CLIENT_UDID, null);

            if (!isValidUdid(udid)) {
                UUID uuid = UUID.randomUUID();
                udid = uuid.toString();
                final String FILE_NAME = "clientudid.dat";
                String cUdid = readOrWriteUdidFile(FILE_NAME, udid);

                if (isValidUdid(cUdid)) {
                    udid = cUdid;
                }

                Editor editor = preferences.edit();
                editor.putString(CLIENT_UDID, udid);
                editor.commit();
            }

            return udid;
        }

        catch (Exception ex) {
            Logger2.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when making client_udid: " + ex);
        }

        return "";
    }

    static String romInfo = null; // MIUI-xxxxxxx
    static        String channel      = null;
    static        String appVersion   = "";
    /**
     * When non-empty, replaces the provider's app version in every header.
     */
    static        String versionOverride = null;
    /**
     * Sent as version_code whenever no provider has supplied one.
     */
    static        int versionCode     = 1;
    static        int appId           = 0;
    static        String releaseBuild = null;
    private static HeaderInfoProvider headerInfoProvider;
    /**
     * Null until the first fillHeaderInfo call, which fillUdidInfo relies on.
     */
    private static Context appContext;

}
