/*
 * A layout view that fetches and shows ads for one placement. Construction adds a full-size inner
 * LinearLayout for the ads and calls init. init creates a main-looper Handler and resolves the
 * placement id from the argument, then from manifest meta-data, then from a default. It then
 * either starts an AdRefreshTask cycle or calls showAd once. showAd runs an AdRequestTask on a new
 * thread, whose AdRequestCallback returns the response through dispatchResponse. That call posts
 * an AdResponseTask to the handler, and the task builds ads by reflection through createAd. The
 * static package-level accessors let those task classes reach this view's private fields.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AdView extends RelativeLayout {
    /**
     * This flag is shared by every AdView and read by each task. When it is true, init skips the
     * network check and callback setup, always uses the default placement id and never starts a
     * refresh cycle. AdRequestTask also skips stored responses, and AdResponseTask stops before it
     * creates any ad.
     */
    public static boolean disabled = false;
    private static final String[] strings;
    /**
     * AD_REFRESH is public and holds entry 4 of the table. init starts refreshing only when the
     * config value under this key is non-empty.
     */
    public static final String AD_REFRESH;

    // Decodes the string table
    static {
        // The seven entries come from two encoded texts. Runs are read from the first text until
        // it is used up, then from the second, and the table is published only when the second
        // text runs out.
        String[] decoded = new String[7];
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0010';
        int index = 0;
        int offset = -1;
        outer: while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos;
                int decoding;
                if (charCount <= 1) {
                    pos = 0;
                    decoding = 1;
                } else {
                    pos = 0;
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0) {
                        int keyIndex = pos;
                        while (true) {
                            char ch = chars[pos];
                            int key;
                            switch (keyIndex % 7) {
                                case 0:
                                    key = 95;
                                    break;
                                case 1:
                                    key = 81;
                                    break;
                                case 2:
                                    key = 18;
                                    break;
                                case 3:
                                    key = 48;
                                    break;
                                case 4:
                                    key = 1;
                                    break;
                                case 5:
                                    key = 115;
                                    break;
                                default:
                                    key = 75;
                                    break;
                            }
                            chars[pos] = (char) (ch ^ key);
                            keyIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            pos = charCount;
                        }
                        pos = keyIndex;
                        decoding = 0;
                        continue;
                    }
                    if (charCount <= pos) {
                        String value = new String(chars).intern();
                        int next;
                        if (pass != 0) {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            offset = start + chunkLength;
                            if (offset < encodedLength) {
                                chunkLength = encoded.charAt(offset);
                                index = nextIndex;
                                continue outer;
                            }
                            // When the first text is used up, decoding switches to the second
                            // text. It restarts at position 0 with a first run of 19 characters
                            // and stays in the second-text branch until the end.
                            encodedLength = ""
                                    .length();
                            encoded = "";
                            next = -1;
                            chunkLength = '\u0013';
                            index = nextIndex;
                        } else {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            next = start + chunkLength;
                            if (next >= encodedLength) {
                                strings = decoded;
                                // AD_REFRESH is assigned here, not at its declaration, because the
                                // table exists only after its last entry is stored.
                                AD_REFRESH = AdView.strings[4];
                                break outer;
                            }
                            chunkLength = encoded.charAt(next);
                            index = nextIndex;
                        }
                        start = next + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 1;
                }
            }
        }
    }

    private LinearLayout adContainer;
    /**
     * An empty id makes init look up the placement in the manifest meta-data.
     */
    private String placementId = "";
    /**
     * The same map object is handed to every ad constructor and is read by AdRefreshTask for its
     * delay, so changes to it show up on the next read.
     */
    private HashMap<String, String> config = new HashMap<>();
    private Context context;
    /**
     * The listener is read only when an ad is constructed, so setting it later does not reach ads
     * that were already built.
     */
    protected OnAdViewListener adListener;
    private RequestCallback requestCallback;
    private Handler handler;
    private DeviceInfoUtils deviceInfoUtils;

    public AdView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // In the layout editor, the view shows a 350-pixel-high text placeholder. It returns
        // before storing the context or calling init, so no handler is created and no network work
        // runs.
        if (isInEditMode()) {
            TextView textView = new TextView(context);
            textView.setText(strings[6]);
            this.addView(textView);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = 350;
            textView.setLayoutParams(layoutParams);
            return;
        }
        // The XML constructor leaves placementId empty, so init always tries the manifest
        // meta-data for it.
        this.context = context;
        this.setupContainer();
        this.init();
    }

    public AdView(Context context, String placementId)
    {
        super(context);
        this.placementId = placementId;
        this.context = context;
        this.setupContainer();
        this.init();
    }

    public AdView(Context context, String placementId, HashMap<String, String> config)
    {
        super(context);
        this.placementId = placementId;
        // The caller's map is kept as is and is not copied here.
        this.config = config;
        this.context = context;
        this.setupContainer();
        this.init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns null when the class cannot be found or does not extend BaseAd. Otherwise the class
     * must have a public constructor with exactly these six parameter types, and any failure while
     * constructing it is thrown to the caller. Loading with initialize set to false delays the
     * class's static setup until newInstance.
     */
    private BaseAd instantiateAd(String className, String adId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        Class clazz;
        try {
            clazz = Class.forName(className, false, AdView.class.getClassLoader());
        }
        catch (ClassNotFoundException classNotFoundException) {
            return null;
        }
        if (!BaseAd.class.isAssignableFrom(clazz)) {
            return null;
        }
        // The current adContainer is captured here, so setAdContainer changes where ads go only
        // for ads created after that call.
        BaseAd baseAd = (BaseAd)clazz.getConstructor(Context.class, String.class, String.class, HashMap.class, LinearLayout.class, OnAdViewListener.class).newInstance(this.context, adId, this.placementId, this.config, this.adContainer, this.adListener);
        return baseAd;
    }

    private void setupContainer() {
        this.adContainer = new LinearLayout(this.context);
        // Both values of -1 are MATCH_PARENT, so the inner layout fills this view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.adContainer.setLayoutParams(layoutParams);
        this.addView(this.adContainer);
    }

    public void init() {
        // disabled is read once here, so one init run acts on a single, consistent value.
        boolean isGDT = disabled;
        this.handler = new Handler(this.context.getMainLooper());
        if (!isGDT) {
            // When the device is offline, init returns early. requestCallback and deviceInfoUtils
            // stay unset, and no ad or refresh is started.
            if (!NetworkUtils.isNetworkOnline()) {
                LogUtils.log(strings[0]);
                return;
            }
            this.deviceInfoUtils = new DeviceInfoUtils(this.context);
            this.requestCallback = new AdRequestCallback(this);
        }
        // Without a placement id, read it from the application's manifest meta-data
        if (isGDT || this.placementId == null || "".equals(this.placementId)) {
            try {
                // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled
                // in. A missing key makes Bundle.get return null, so toString throws and the catch
                // below logs it.
                Bundle bundle = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData;
                if (bundle != null) {
                    this.placementId = bundle.get(strings[5]).toString();
                }
            }
            catch (Exception exception) {
                LogUtils.log(exception);
            }
        }
        // If the id is still empty, the default id from the table is used. The exception is only
        // logged and not thrown, so the view still requests ads.
        if (isGDT || this.placementId == null || "".equals(this.placementId)) {
            this.placementId = strings[3];
            LogUtils.log(new Exception(strings[2] + this.placementId));
        }
        // Refresh starts only when the config contains entry 1 and the value under AD_REFRESH is
        // non-empty. The first AdRefreshTask is posted with no delay and itself calls showAd, so
        // the direct showAd below is skipped.
        if (!isGDT && this.config.containsKey(strings[1]) && !this.config.get(AD_REFRESH).equals("")) {
            this.handler.postDelayed(new AdRefreshTask(this), 0L);
            return;
        }
        this.showAd();
    }

    static Context getHostContext(AdView baseAd) {
        return baseAd.context;
    }

    static BaseAd createAd(AdView baseAd, String className, String adId) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
        return baseAd.instantiateAd(className, adId);
    }

    /**
     * The response is posted to the handler so that AdResponseTask, which creates and shows ads,
     * runs on the main thread and not on the network or worker thread.
     */
    static void dispatchResponse(AdView baseAd, String response) {
        baseAd.postResponse(response);
    }

    private void postResponse(String response) {
        this.handler.post(new AdResponseTask(this, response));
    }

    static String getPlacementId(AdView baseAd) {
        return baseAd.placementId;
    }

    static RequestCallback getRequestCallback(AdView baseAd) {
        return baseAd.requestCallback;
    }

    static DeviceInfoUtils getDeviceInfoUtils(AdView baseAd) {
        return baseAd.deviceInfoUtils;
    }

    static HashMap getConfig(AdView baseAd) {
        return baseAd.config;
    }

    static Handler getHandler(AdView baseAd) {
        return baseAd.handler;
    }

    /**
     * This does not add the new layout to this view. It only affects ads created after the call.
     */
    public void setAdContainer(LinearLayout linearLayout) {
        this.adContainer = linearLayout;
    }

    public void setAdListener(OnAdViewListener onAdViewListener) {
        this.adListener = onAdViewListener;
    }

    public void setConfig(HashMap<String, String> config) {
        this.config = config;
    }

    /**
     * init has already run, so a new id takes effect on the next AdRequestTask.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void showAd()
    {
        // Each call starts a new thread, so the Prefs lookup and the request run off the main
        // thread. Repeated calls can overlap.
        new Thread(new AdRequestTask(this)).start();
    }

}
