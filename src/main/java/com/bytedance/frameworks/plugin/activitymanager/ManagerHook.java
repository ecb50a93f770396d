/*
 * Contract for the manager that ActivityManagerStub.transactInternal dispatches to and
 * ManagerFacade calls through getDefault. Each of its eighteen methods has exactly one TRANSACTION
 * code, and its arguments travel in the order they are declared here.
 */
package com.bytedance.frameworks.plugin.activitymanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public interface ManagerHook {

    /**
     * A null return reaches a remote caller as a reply with only the no-exception header.
     */
    public ActivityInfo getActivityInfo(ActivityInfo info);

    public ActivityInfo getTargetActivityInfo(ActivityInfo info);

    public ProviderInfo getProviderInfo(ProviderInfo info);

    public ServiceInfo getServiceInfo(ServiceInfo info);

    /**
     * The thread argument arrives as null when the sender wrote a null binder.
     */
    public void bindApplication(ApplicationInfo info, String processName, int pid, IApplicationThread thread);

    public void replaceProviderInfo(ProviderInfo src, ProviderInfo dest);

    public void replaceActivityInfo(ActivityInfo src, ActivityInfo dest);

    public void restoreActivityInfo(ActivityInfo src, ActivityInfo dest);

    public void replaceServiceInfo(ServiceInfo src, ServiceInfo dest);

    public void restoreServiceInfo(ServiceInfo src, ServiceInfo dest);

    public void replaceActivityTarget(ActivityInfo info, ActivityInfo target);

    public void replaceActivityIntent(ActivityInfo proxyInfo, ActivityInfo realInfo, Intent intent);

    /**
     * Boolean results are sent as the int 1 or 0.
     */
    public boolean isActivityProxy(ActivityInfo info);
    public boolean isActivityPlugin(ActivityInfo info);

    public boolean isProviderInstalled(ProviderInfo info);

    public boolean isServiceInstalled(ServiceInfo info);

    /**
     * Both strings are read from the parcel in order, scheme first and alias second.
     */
    public void registerAlias(String scheme, String alias);

    /**
     * Receives a fresh ArrayList read from the parcel, empty if no names were sent.
     */
    public void setAllowedPackages(List<String> packageNames);
}
