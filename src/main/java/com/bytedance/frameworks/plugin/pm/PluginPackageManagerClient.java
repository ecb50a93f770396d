/*
 * Wraps each remote plugin package-manager call in a static helper that fetches
 * PluginPackageManagerStub.getInstance on every call, prints any exception and returns a default
 * instead of throwing. Intent-based queries first derive the MIME type through PluginApplication's
 * app context, so that context must be reachable. Info lookups for a package or component fall
 * back to a new info object holding only the package name when the remote result is null but
 * isPluginInstalled reports the plugin as present. Other helpers return null, false or 0 on
 * failure; getPluginPackageNames and getNativeLibraryPath are the exceptions.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.util.Collections;
import java.util.List;

public class PluginPackageManagerClient {

    /**
     * A null remote result triggers a second remote call, isPluginInstalled. For example, if the
     * lookup returns null for an installed "com.example.plugin", the caller gets an
     * ApplicationInfo whose packageName is set and whose other fields keep their constructor
     * defaults. Callers therefore cannot tell a real record from this placeholder by checking for
     * null.
     */
    public static ApplicationInfo getApplicationInfo(String packageName, int flags) {
        ApplicationInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getApplicationInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(packageName)) {
            info = new ApplicationInfo();
            info.packageName = packageName;
        }
        return info;
    }

    /**
     * The type is resolved inside the try. A null intent or a null app context therefore ends in a
     * caught exception and a null result, which looks the same as no match.
     */
    public static ResolveInfo resolveActivity(Intent intent, int flags) {
        ResolveInfo activity = null;
        try {
            activity = PluginPackageManagerStub.getInstance().resolveActivity(intent, intent.resolveTypeIfNeeded(PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Returns null, not an empty list, when the remote call fails. Callers must handle null before
     * iterating.
     */
    public static List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> activitiesInfo = null;
        try {
            activitiesInfo = PluginPackageManagerStub.getInstance().queryIntentActivities(intent, intent.resolveTypeIfNeeded(PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activitiesInfo;
    }

    public static List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        List<ResolveInfo> services = null;
        try {
            services = PluginPackageManagerStub.getInstance().queryIntentServices(intent, intent.resolveTypeIfNeeded(PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return services;
    }

    public static ResolveInfo resolveService(Intent intent, int flags) {
        ResolveInfo serviceInfo = null;
        try {
            serviceInfo = PluginPackageManagerStub.getInstance().resolveService(intent, intent.resolveTypeIfNeeded(PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceInfo;
    }

    /**
     * Uses the same placeholder fallback as getApplicationInfo, keyed by the component's package.
     * The component's class name is not copied into the placeholder, so only packageName
     * identifies it.
     */
    public static ActivityInfo getActivityInfo(ComponentName component, int flags) {
        ActivityInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getActivityInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(component.getPackageName())) {
            info = new ActivityInfo();
            info.packageName = component.getPackageName();
        }
        return info;
    }

    /**
     * Looks up by component through resolveProviderInfo. getProviderInfo below instead looks up by
     * authority and has no placeholder fallback.
     */
    public static ProviderInfo getProviderInfoByComponent(ComponentName component, int flags) {
        ProviderInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().resolveProviderInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(component.getPackageName())) {
            info = new ProviderInfo();
            info.packageName = component.getPackageName();
        }
        return info;
    }

    public static ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        ActivityInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getReceiverInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(component.getPackageName())) {
            info = new ActivityInfo();
            info.packageName = component.getPackageName();
        }
        return info;
    }

    public static ServiceInfo getServiceInfo(ComponentName component, int flags) {
        ServiceInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getServiceInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(component.getPackageName())) {
            info = new ServiceInfo();
            info.packageName = component.getPackageName();
        }
        return info;
    }

    public static List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        List<ResolveInfo> receivers = null;
        try {
            receivers = PluginPackageManagerStub.getInstance().queryBroadcastReceivers(intent, intent.resolveTypeIfNeeded(PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receivers;
    }

    /**
     * Has no placeholder fallback, because an authority carries no package name to check with
     * isPluginInstalled.
     */
    public static ProviderInfo getProviderInfo(String authority, int flags) {
        ProviderInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getProviderInfo(authority, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A failure reads as "not installed". When the service is unreachable, this also suppresses
     * every placeholder fallback above.
     */
    public static boolean isPluginInstalled(String packageName) {
        boolean result = false;
        try {
            result = PluginPackageManagerStub.getInstance().isPluginInstalled(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<ProviderInfo> queryProviders(String processName, String metaDataKey, int uid) {
        List<ProviderInfo> providers = null;
        try {
            providers = PluginPackageManagerStub.getInstance().queryProviders(processName, metaDataKey, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return providers;
    }

    /**
     * When the lookup yields null for an installed plugin, this returns a PackageInfo with only
     * packageName set, so version and component fields keep their constructor defaults.
     */
    public static PackageInfo getPackageInfo(String packageName, int flags) {
        PackageInfo info = null;
        try {
            info = PluginPackageManagerStub.getInstance().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info && isPluginInstalled(packageName)) {
            info = new PackageInfo();
            info.packageName = packageName;
        }
        return info;
    }

    public static boolean isPluginEnabled(String packageName) {
        boolean result = false;
        try {
            result = PluginPackageManagerStub.getInstance().isPluginEnabled(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 0 is both the failure value and a value the remote side may return, so callers cannot use it
     * to detect an error.
     */
    public static int getPackageVersion(String packageName) {
        int version = 0;
        try {
            version = PluginPackageManagerStub.getInstance().getPackageVersion(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isPluginLoaded(String packageName) {
        boolean result = false;
        try {
            result = PluginPackageManagerStub.getInstance().isPluginLoaded(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isSystemReady() {
        boolean result = false;
        try {
            result = PluginPackageManagerStub.getInstance().isSystemReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A failure is only printed, so the caller gets no signal that the clear did not happen.
     */
    public static void clearPlugins() {
        try {
            PluginPackageManagerStub.getInstance().clearPlugins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with clearPlugins, a failed delete is only printed and the method returns normally.
     */
    public static void deletePlugin(String packageName) {
        try {
            PluginPackageManagerStub.getInstance().deletePlugin(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only helper that substitutes an empty list on failure. A null returned by the remote
     * call still passes through unchanged. The remote method asked here is getInstalledPlugins,
     * served by transaction 25.
     */
    public static List<String> getPluginPackageNames() {
        List<String> names = null;
        try {
            names = PluginPackageManagerStub.getInstance().getInstalledPlugins();
        } catch (Exception e) {
            e.printStackTrace();
            names = Collections.emptyList();
        }
        return names;
    }

    public static void preparePlugin(String packageName) {
        try {
            PluginPackageManagerStub.getInstance().preparePlugin(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure. The stub writes nothing for an empty host name, so an empty name
     * may arrive in the same form as a missing one.
     */
    public static String getHostPackageName() {
        String packageName = null;
        try {
            packageName = PluginPackageManagerStub.getInstance().getHostPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    // Falls back to the given name when the remote call fails.
    public static String getNativeLibraryPath(String pluginPackageName) {
        // A null result from the remote call overwrites this starting value, so only an exception
        // leaves pluginPackageName in place.
        String path = pluginPackageName;
        try {
            path = PluginPackageManagerStub.getInstance().getNativeLibraryPath(pluginPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * artifactId is forwarded unchanged as the packageName argument of hasPluginMetadata.
     */
    public static boolean hasPluginMetadata(String artifactId) {
        boolean result = false;
        try {
            result = PluginPackageManagerStub.getInstance().hasPluginMetadata(artifactId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
