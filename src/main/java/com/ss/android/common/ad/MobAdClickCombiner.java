/*
 * Reports ad events. The overloads normalize their arguments into a category, tag, label, ad id,
 * extra value and extension JSON. The full overload then checks them, reports one monitoring
 * status per event and forwards the event to MobClickCombiner. On the local test or dev channels
 * it also shows toasts for a null model, a likely duplicate, a bad ad id or a missing log_extra.
 * sLastModel is the only shared state and is written only on those channels.
 */
package com.ss.android.common.ad;

import android.content.Context;

import com.bytedance.article.common.monitor.MonitorReporter;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.R;
import com.ss.android.common.app.AbsApplication;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobAdClickCombiner {
    /**
     * Last valid event seen on a test channel; a new event is compared with it to spot one fired
     * twice within 200 ms.
     */
    private static AdEventModel sLastModel = null;

    public static void onAdEvent(AdEventModel model) {
        // A null model is dropped; only on test channels is a warning toast shown first.
        if (model == null) {
            if (isTestChannel()) {
                Context mContext = AbsApplication.getAppContext();
                ToastUtils.showToastWithDuration(mContext, mContext.getString(R.string.debug_waring_event_model_null), 3000);
                return;
            }
            return;
        }
        // from is 0 here, so the monitor reports this event as ad_event_unknown.
        onAdEvent(AbsApplication.getAppContext(), model.getCategory(), model.getTag(), model.getLabel(), model.getAdId(), model.getExtValue(), model.getExtJson(), 0);
    }

    public static void onAdEvent(Context context, String tag, String label, long adId, String logExtra, int from) {
        JSONObject extJson = new JSONObject();
        try {
            // putOpt skips a null logExtra, and the full overload later counts that as a missing
            // log_extra.
            extJson.putOpt("log_extra", logExtra).putOpt("is_ad_event", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Calls the JSONObject overload with extValue 0, which then adds the default category.
        onAdEvent(context, tag, label, adId, 0, extJson, from);
    }

    public static void onAdEvent(Context context, String tag, String label, long adId, long extValue, String logExtra, int from) {
        JSONObject extJson = new JSONObject();
        try {
            extJson.putOpt("log_extra", logExtra).putOpt("is_ad_event", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes straight to the full overload with the fixed default category.
        onAdEvent(context, "umeng", tag, label, adId, extValue, extJson, from);
    }

    public static void onAdEvent(Context context, String tag, String label, long adId, long extValue, JSONObject extJson, int from) {
        onAdEvent(context, "umeng", tag, label, adId, extValue, extJson, from);
    }

    public static void onAdEvent(Context context, String category, String tag, String label, long adId, long extValue, JSONObject extJson, int from) {
        // A null context drops the event entirely: no checks, no monitor status and nothing
        // forwarded.
        if (context != null) {
            try {
                String failType;
                // A model is built here only for comparison, so its timestamp is the current time.
                if (isTestChannel()) {
                    AdEventModel model = new AdEventModel(category, tag, label, adId, extValue, extJson);
                    // Fires when the last valid event had the same fields and was built within 200
                    // ms; failType briefly holds the log_extra text for the toast.
                    if (sLastModel != null && sLastModel.equals(model)) {
                        failType = extJson != null ? extJson.optString("log_extra") : "";
                        ToastUtils.showToastWithDuration(context, context.getString(R.string.debug_waring_duplicated_event, new Object[]{tag, label, String.valueOf(adId), String.valueOf(extValue), failType}), 3000);
                    }
                    // Only valid events replace the baseline, so a run of invalid events is
                    // compared with the last valid one.
                    if (model.isValid()) {
                        sLastModel = model;
                    }
                }
                // Maps the source code to a monitor event name: 1 detail, 2 feed, 3 splash, 4 web,
                // 5 landing, and 0 or any other value unknown.
                switch (from) {
                    case 0:
                        failType = "ad_event_unknown";
                        break;
                    case 1:
                        failType = "ad_event_detail";
                        break;
                    case 2:
                        failType = "ad_event_feed";
                        break;
                    case 3:
                        failType = "ad_event_splash";
                        break;
                    case 4:
                        // Web events are tagged inside the JSON itself, so the tag travels with
                        // the forwarded event.
                        if (extJson != null) {
                            extJson.putOpt("from_web_jsbridge", 1);
                        }
                        failType = "ad_event_web";
                        break;
                    case 5:
                        failType = "ad_event_landing";
                        break;
                    default:
                        failType = "ad_event_unknown";
                        break;
                }
                // Status: 4 marks a bad ad id, bit 1 a missing log_extra; the tens digit is 1 for show, 2 for click.
                int errorCode = 0;
                // An ad id of 1000000000 or less sets status 4; web events (from 4) still get the
                // status but skip the separate report and toasts.
                if (adId <= 1000000000) {
                    errorCode = 4;
                    if (from != 4) {
                        JSONObject data = new JSONObject();
                        data.put("ad_id", adId);
                        MonitorReporter.reportEventWithStatus("ad_idlog_error", 0, data);
                    }
                    if (isTestChannel() && from != 4) {
                        // A zero or negative id gets the no-ad-id toast; a positive but too small
                        // id gets the id-error toast showing its value.
                        if (adId <= 0) {
                            ToastUtils.showToastWithDuration(context, context.getString(R.string.debug_waring_no_adid, new Object[]{tag, label}), 3000);
                        } else {
                            ToastUtils.showToastWithDuration(context, context.getString(R.string.debug_waring_adid_error, new Object[]{tag, label, "" + adId}), 3000);
                        }
                    }
                }
                // A null JSON, a missing key or empty text all count as a missing log_extra and
                // set bit 1.
                if (extJson == null || !extJson.has("log_extra") || StringUtils.isEmpty(extJson.optString("log_extra"))) {
                    errorCode |= 1;
                    if (from != 4) {
                        JSONObject data = new JSONObject();
                        data.put("ad_id", adId);
                        MonitorReporter.reportEventWithStatus("ad_idlog_error", 1, data);
                    }
                    if (isTestChannel() && from != 4) {
                        ToastUtils.showToastWithDuration(context, context.getString(R.string.debug_waring_no_log_extra, new Object[]{tag, label, "" + adId}), 3000);
                    }
                }
                // For example, a bad id (4) plus a missing log_extra (4|1 = 5) and a label
                // containing "click" gives 5 + 20 = 25. "show" is checked first, so a label
                // containing both words counts as show.
                if (!StringUtils.isEmpty(label)) {
                    int actionType = 0;
                    if (label.contains("show")) {
                        actionType = 1;
                    } else if (label.contains("click")) {
                        actionType = 2;
                    }
                    errorCode += actionType * 10;
                }
                // One status report per event under the source name; no data object is attached.
                MonitorReporter.reportEventWithStatus(failType, errorCode, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // This call sits outside the try, so the event is forwarded even if a check above
            // threw.
            MobClickCombiner.onEvent(context, category, tag, label, adId, extValue, extJson);
        }
    }

    /**
     * True only for the channel names local_test and local_dev; any exception while reading the
     * channel yields false.
     */
    private static boolean isTestChannel() {
        try {
            String channel = AbsApplication.getInst().getChannel();
            if ("local_test".equals(channel) || "local_dev".equals(channel)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
