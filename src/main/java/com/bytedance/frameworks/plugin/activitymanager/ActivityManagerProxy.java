/*
 * Packs each manager call into a Parcel and sends it through the remote binder interface. Info
 * lookups go through query, which sends one Parcelable and reads one back. Yes-or-no checks go
 * through check, which reads an int in which 1 means true. The other calls send their arguments
 * and read only the exception status. The argument order in each write must stay in step with the
 * order the receiving side reads in.
 */
package com.bytedance.frameworks.plugin.activitymanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.plugin.resources.PluginBinderInterface;

import java.util.List;

/**
 * Client side of the manager: each call is written in the order ActivityManagerStub reads it and
 * sent with the matching TRANSACTION_ code.
 */
class ActivityManagerProxy implements ManagerHook {

    /**
     * Every call goes through this one interface, which is set only in the constructor.
     */
    private PluginBinderInterface remote;

    ActivityManagerProxy(PluginBinderInterface remote) {
        this.remote = remote;
    }

    /**
     * Rethrows an exception the remote side wrote before the result is read.
     */
    private Parcel call(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        remote.transact(code, data, reply);
        reply.readException();
        return reply;
    }

    private Parcel write(Parcelable... args) {
        Parcel data = Parcel.obtain();
        for (Parcelable arg : args) {
            // Flag 0 writes each value in full. A null argument is written as a null marker, which
            // the reader gets back as null.
            data.writeParcelable(arg, 0);
        }
        return data;
    }

    /**
     * A null result is sent as an empty tail, which reads back as null.
     */
    private <T extends Parcelable> T query(int code, Parcelable arg) {
        // A null class loader means the framework loader is used, which can load the
        // android.content.pm types these lookups return.
        return call(code, write(arg)).readParcelable(null);
    }

    private boolean check(int code, Parcelable arg) {
        // Any value other than 1 reads as false, including the 0 that an empty reply gives.
        return call(code, write(arg)).readInt() == 1;
    }

    @Override
    public ActivityInfo getActivityInfo(ActivityInfo info) {
        return query(ActivityManagerStub.TRANSACTION_getActivityInfo, info);
    }

    @Override
    public ActivityInfo getTargetActivityInfo(ActivityInfo info) {
        return query(ActivityManagerStub.TRANSACTION_getTargetActivityInfo, info);
    }

    @Override
    public ProviderInfo getProviderInfo(ProviderInfo info) {
        return query(ActivityManagerStub.TRANSACTION_getProviderInfo, info);
    }

    @Override
    public ServiceInfo getServiceInfo(ServiceInfo info) {
        return query(ActivityManagerStub.TRANSACTION_getServiceInfo, info);
    }

    @Override
    public void bindApplication(ApplicationInfo info, String processName, int pid, IApplicationThread thread) {
        // The order is info, then process name, then pid, then binder, matching the order of the
        // reads on the other side.
        Parcel data = write(info);
        data.writeString(processName);
        data.writeInt(pid);
        // A null thread is sent as a null binder instead of throwing.
        data.writeStrongBinder(thread != null ? thread.asBinder() : null);
        call(ActivityManagerStub.TRANSACTION_bindApplication, data);
    }

    @Override
    public void replaceProviderInfo(ProviderInfo src, ProviderInfo dest) {
        // src is written before dest, so swapping them would swap their roles on the receiving
        // side.
        call(ActivityManagerStub.TRANSACTION_replaceProviderInfo, write(src, dest));
    }

    @Override
    public void replaceActivityInfo(ActivityInfo src, ActivityInfo dest) {
        call(ActivityManagerStub.TRANSACTION_replaceActivityInfo, write(src, dest));
    }

    @Override
    public void restoreActivityInfo(ActivityInfo src, ActivityInfo dest) {
        call(ActivityManagerStub.TRANSACTION_restoreActivityInfo, write(src, dest));
    }

    @Override
    public void replaceServiceInfo(ServiceInfo src, ServiceInfo dest) {
        call(ActivityManagerStub.TRANSACTION_replaceServiceInfo, write(src, dest));
    }

    @Override
    public void restoreServiceInfo(ServiceInfo src, ServiceInfo dest) {
        call(ActivityManagerStub.TRANSACTION_restoreServiceInfo, write(src, dest));
    }

    @Override
    public void replaceActivityTarget(ActivityInfo info, ActivityInfo target) {
        call(ActivityManagerStub.TRANSACTION_replaceActivityTarget, write(info, target));
    }

    @Override
    public void replaceActivityIntent(ActivityInfo proxyInfo, ActivityInfo realInfo, Intent intent) {
        // Sends three Parcelables in this order: the proxy info, the real info, then the intent.
        call(ActivityManagerStub.TRANSACTION_replaceActivityIntent, write(proxyInfo, realInfo, intent));
    }

    @Override
    public boolean isActivityProxy(ActivityInfo info) {
        return check(ActivityManagerStub.TRANSACTION_isActivityProxy, info);
    }

    @Override
    public boolean isActivityPlugin(ActivityInfo info) {
        return check(ActivityManagerStub.TRANSACTION_isActivityPlugin, info);
    }

    @Override
    public boolean isProviderInstalled(ProviderInfo info) {
        return check(ActivityManagerStub.TRANSACTION_isProviderInstalled, info);
    }

    @Override
    public boolean isServiceInstalled(ServiceInfo info) {
        return check(ActivityManagerStub.TRANSACTION_isServiceInstalled, info);
    }

    @Override
    public void registerAlias(String scheme, String alias) {
        // These are plain strings with no Parcelable, so the Parcel is built by hand instead of
        // through write.
        Parcel data = Parcel.obtain();
        data.writeString(scheme);
        data.writeString(alias);
        call(ActivityManagerStub.TRANSACTION_registerAlias, data);
    }

    @Override
    public void setAllowedPackages(List<String> packageNames) {
        Parcel data = Parcel.obtain();
        // A null list is written as a null marker, not as an empty list.
        data.writeStringList(packageNames);
        call(ActivityManagerStub.TRANSACTION_setAllowedPackages, data);
    }
}
