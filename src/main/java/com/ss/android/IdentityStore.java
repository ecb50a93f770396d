/*
 * Process-wide static holder for device, install and session identifiers. Each setter ignores an
 * empty id and only replaces the stored value when the new one differs. Each getter returns null
 * until a non-empty value has been set.
 */
package com.ss.android;

import com.bytedance.common.utility.StringUtils;

public class IdentityStore {
    private static String deviceId = null;
    private static String installId = null;
    private static String sessionId = null;

    public static void setSessionId(String id) {
        if (!StringUtils.isEmpty(id) && !id.equals(sessionId)) {
            sessionId = id;
        }
    }

    public static void setDeviceId(String id) {
        if (!StringUtils.isEmpty(id) && !id.equals(deviceId)) {
            deviceId = id;
        }
    }

    public static void setInstallId(String id) {
        if (!StringUtils.isEmpty(id) && !id.equals(installId)) {
            installId = id;
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }
}
