/*
 * Declares the plugin package queries that mirror Android's PackageManager lookups: package,
 * application and component info, intent resolution and provider queries, plus plugin lifecycle
 * calls such as prepare, delete and clear. PluginPackageManagerStub implements this interface and
 * maps each numbered transaction to one of these methods. The handle returned by
 * PluginPackageManagerStub.getInstance is a proxy over a PluginBinderInterface, and
 * PluginPackageManagerClient calls through that handle and adds its own fallbacks.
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

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.List;

public interface PluginPackageManager {

    ApplicationInfo getApplicationInfo(String packageName, int flags);

    /**
     * The resolved type is passed apart from the intent. PluginPackageManagerClient computes it
     * with Intent.resolveTypeIfNeeded against the app context's content resolver, and the stub
     * reads it from the transaction as a separate string.
     */
    ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags);

    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags);

    List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags);

    ProviderInfo getProviderInfo(String authority, int flags);

    boolean isPluginInstalled(String packageName);

    PackageInfo getPackageInfo(String packageName, int flags);

    List<ProviderInfo> queryProviders(String processName, String metaDataKey, int uid);

    /**
     * The stub passes the second int it reads from the transaction as userHandle.
     */
    int getPluginFlags(String packageName, int userHandle);

    boolean hasPluginMetadata(String packageName);

    int getPackageVersion(String packageName);

    boolean isPluginLoaded(String packageName);

    List<BaseAttribute> getPluginAttributes();

    String getNativeLibraryPath(String pluginPackageName);

    boolean isSystemReady();

    void clearPlugins();

    ActivityInfo getReceiverInfo(ComponentName componentName, int flags);

    ServiceInfo getServiceInfo(ComponentName componentName, int flags);

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags);

    boolean isPluginEnabled(String packageName);

    ProviderInfo resolveProviderInfo(ComponentName component, int flags);

    void preparePlugin(String packageName);

    void deletePlugin(String packageName);

    ActivityInfo getActivityInfo(ComponentName componentName, int flags);

    int getPackageUid(String packageName, boolean defaultValue, int flags);

    BaseAttribute getPluginAttribute(String packageName);

    String getHostPackageName();

    List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags);

    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags);

    /**
     * Served by transaction 25. PluginPackageManagerClient.getPluginPackageNames calls this
     * method, not the interface method of that name below.
     */
    List<String> getInstalledPlugins();

    List<String> getPluginPackageNames();

}
