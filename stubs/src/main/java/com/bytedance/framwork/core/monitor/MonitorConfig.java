// Stands in for the APM monitor SDK's service switches (vendor SDK, not served). The switches come from
// the monitor server, which the stand-in does not have, so every named service is on.
package com.bytedance.framwork.core.monitor;

import android.text.TextUtils;

public class MonitorConfig {

    public static boolean isEnabled(String serviceName) {
        return !TextUtils.isEmpty(serviceName);
    }
}
