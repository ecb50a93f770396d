/*
 * Static wrappers that forward each call to the shared manager from ActivityManagerStub.getDefault
 * and catch any Exception, printing its stack trace. Lookups then return null, and
 * isServiceInstalled returns false, so callers cannot tell a failed call from an empty or negative
 * answer. Void methods do nothing on failure and give no signal.
 */
package com.bytedance.frameworks.plugin.activitymanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

public final class ManagerFacade {

    public static ActivityInfo getActivityInfo(ActivityInfo info) {
        ActivityInfo result = null;
        try {
            // If getDefault returned null, the NullPointerException is caught like any other and
            // null is returned.
            result = ActivityManagerStub.getDefault().getActivityInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ActivityInfo getTargetActivityInfo(ActivityInfo info) {
        ActivityInfo result = null;
        try {
            result = ActivityManagerStub.getDefault().getTargetActivityInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ServiceInfo getServiceInfo(ServiceInfo info) {
        ServiceInfo result = null;
        try {
            result = ActivityManagerStub.getDefault().getServiceInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ProviderInfo getProviderInfo(ProviderInfo info) {
        ProviderInfo result = null;
        try {
            result = ActivityManagerStub.getDefault().getProviderInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Failures are printed and swallowed; the caller cannot tell that binding did not happen.
     */
    public static void bindApplication(ApplicationInfo info, String processName, int pid, IApplicationThread thread) {
        try {
            ActivityManagerStub.getDefault().bindApplication(info, processName, pid, thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceActivityInfo(ActivityInfo src, ActivityInfo dest) {
        try {
            ActivityManagerStub.getDefault().replaceActivityInfo(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are passed in the same order the stub reads them: proxy info, real info, Intent.
     */
    public static void replaceActivityIntent(ActivityInfo proxyInfo, ActivityInfo realInfo, Intent intent) {
        try {
            ActivityManagerStub.getDefault().replaceActivityIntent(proxyInfo, realInfo, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restoreActivityInfo(ActivityInfo src, ActivityInfo dest) {
        try {
            ActivityManagerStub.getDefault().restoreActivityInfo(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void replaceServiceInfo(ServiceInfo src, ServiceInfo dest) {
        try {
            ActivityManagerStub.getDefault().replaceServiceInfo(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restoreServiceInfo(ServiceInfo src, ServiceInfo dest) {
        try {
            ActivityManagerStub.getDefault().restoreServiceInfo(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument is the info being changed and the second the new target, as in
     * ManagerHook.replaceActivityTarget.
     */
    public static void replaceActivityTarget(ActivityInfo src, ActivityInfo dest) {
        try {
            ActivityManagerStub.getDefault().replaceActivityTarget(src, dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the service is not installed and when the call fails.
     */
    public static boolean isServiceInstalled(ServiceInfo info) {
        boolean result = false;
        try {
            result = ActivityManagerStub.getDefault().isServiceInstalled(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
