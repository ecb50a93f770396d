/*
 * Forwards each plugin package manager query and command to the remote interface, with one
 * numbered transaction per method. Each method obtains a request parcel and a reply parcel, writes
 * its arguments in a fixed order, calls transact with its own code from 1 to 31, then reads a
 * possible exception header and after it the result. Parcels carry no field names, so the argument
 * order written here and the result layout read here must match what the receiving side reads and
 * writes for that code. Instances hold no state beyond the remote interface, so calls need no
 * particular order.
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
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.resources.PluginBinderInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Client side of the plugin package manager: each call is marshalled into a parcel
 * and sent with its own transaction code over the remote binder interface.
 */
class PackageManagerProxy implements PluginPackageManager {

    /**
     * Every method sends through this single interface. It is set once in the constructor and is
     * not checked for null, so a null value makes each call throw a NullPointerException at
     * transact.
     */
    private PluginBinderInterface remote;

    public PackageManagerProxy(PluginBinderInterface remote) {
        this.remote = remote;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int envType) {
        // The data parcel carries the arguments out, and the reply parcel is filled during
        // transact. Both are obtained anew on each call, so no parcel is shared between calls.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeInt(envType);
        // Code 1 selects this request. The receiving side must read packageName first and then
        // envType, matching the write order above.
        remote.transact(1, data, reply);
        // readException reads the status header that comes before the reply payload and rethrows
        // any exception the remote side recorded there. It must run before the result is read, or
        // that read would start at the header.
        reply.readException();
        // A null class loader is enough here because PackageInfo is a framework class. If the
        // remote side wrote null, this returns null.
        return reply.readParcelable(null);
    }

    @Override
    public boolean isPluginInstalled(String packageName) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(2, data, reply);
        reply.readException();
        // Booleans travel as ints. Only 1 means true, so 0 or any other value reads as false.
        return reply.readInt() == 1;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        // writeParcelable writes the class name before the contents so the other side can recreate
        // the ComponentName. Flags 0 mark it as an argument rather than a return value.
        data.writeParcelable(component, 0);
        data.writeInt(flags);
        remote.transact(3, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        data.writeParcelable(component, 0);
        data.writeInt(flags);
        remote.transact(4, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        data.writeParcelable(component, 0);
        data.writeInt(flags);
        remote.transact(5, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public ProviderInfo resolveProviderInfo(ComponentName component, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        data.writeParcelable(component, 0);
        data.writeInt(flags);
        remote.transact(6, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        // The intent goes first, then resolvedType, then flags. writeString accepts null, so a
        // null resolvedType is sent as-is.
        remote.transact(7, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        remote.transact(8, data, reply);
        reply.readException();
        // Results come back as a Parcelable array. A null or empty array becomes a new empty
        // ArrayList, so callers never get null and may add to the list. Each element is cast to
        // ResolveInfo, so an element of another type throws ClassCastException.
        Parcelable[] parcelables = reply.readParcelableArray(null);
        List<ResolveInfo> list = new ArrayList<>();
        if (parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                list.add((ResolveInfo) parcelable);
            }
        }
        return list;
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        remote.transact(9, data, reply);
        reply.readException();
        // Same conversion as queryIntentActivities: a null or empty array gives an empty, mutable
        // list.
        Parcelable[] parcelables = reply.readParcelableArray(null);
        List<ResolveInfo> list = new ArrayList<>();
        if (parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                list.add((ResolveInfo) parcelable);
            }
        }
        return list;
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        remote.transact(10, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        remote.transact(11, data, reply);
        reply.readException();
        // Same conversion as queryIntentActivities, with code 11 instead of 8.
        Parcelable[] parcelables = reply.readParcelableArray(null);
        List<ResolveInfo> list = new ArrayList<>();
        if (parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                list.add((ResolveInfo) parcelable);
            }
        }
        return list;
    }

    @Override
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        remote.transact(12, data, reply);
        reply.readException();
        // Same conversion as queryIntentActivities, with code 12.
        Parcelable[] parcelables = reply.readParcelableArray(null);
        List<ResolveInfo> list = new ArrayList<>();
        if (parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                list.add((ResolveInfo) parcelable);
            }
        }
        return list;
    }

    @Override
    public ProviderInfo getProviderInfo(String name, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(name);
        data.writeInt(flags);
        remote.transact(13, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeInt(flags);
        remote.transact(14, data, reply);
        reply.readException();
        return reply.readParcelable(null);
    }

    @Override
    public int getPackageUid(String packageName, boolean isHost, int userId) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        // isHost is sent as an int, 1 for true and 0 for false. The receiving side must decode it
        // the same way, after packageName and before userId.
        data.writeInt(isHost ? 1 : 0);
        data.writeInt(userId);
        remote.transact(15, data, reply);
        reply.readException();
        return reply.readInt();
    }

    @Override
    public int getPluginFlags(String packageName, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeInt(userId);
        remote.transact(16, data, reply);
        reply.readException();
        return reply.readInt();
    }

    @Override
    public boolean isPluginEnabled(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(17, data, reply);
        reply.readException();
        return reply.readInt() == 1;
    }

    @Override
    public List<ProviderInfo> queryProviders(String packageName, String processName, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeString(processName);
        data.writeInt(userId);
        remote.transact(18, data, reply);
        reply.readException();
        // Elements are cast to ProviderInfo. A null or empty array becomes a new empty ArrayList.
        Parcelable[] parcelables = reply.readParcelableArray(null);
        List<ProviderInfo> list = new ArrayList<>();
        if (parcelables != null && parcelables.length >0) {
            for (Parcelable parcelable : parcelables) {
                list.add((ProviderInfo) parcelable);
            }
        }
        return list;
    }

    @Override
    public int getPackageVersion(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(19, data, reply);
        reply.readException();
        return reply.readInt();
    }

    @Override
    public List<String> getPluginPackageNames() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        remote.transact(20, data, reply);
        reply.readException();
        // Unlike the Parcelable-based lists, names come back either as a fixed-size list backed by
        // the array or as the shared immutable empty list. Adding to the result therefore throws
        // UnsupportedOperationException in both cases.
        String [] strs = reply.createStringArray();
        return strs != null && strs.length > 0 ?  Arrays.asList(strs) : Collections.<String>emptyList();
    }

    @Override
    public boolean isPluginLoaded(String packageName) {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(21, data, reply);
        reply.readException();
        return reply.readInt() == 1;
    }

    @Override
    public boolean isSystemReady() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The request carries no arguments. The data parcel is sent empty, and only the code
        // selects the query.
        remote.transact(22, data, reply);
        reply.readException();
        return reply.readInt() == 1;
    }

    @Override
    public void clearPlugins() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Commands without a result still call readException, so a failure recorded on the remote
        // side reaches the caller as an exception.
        remote.transact(23, data, reply);
        reply.readException();
    }

    @Override
    public void deletePlugin(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(24, data, reply);
        reply.readException();
    }

    @Override
    public List<String> getInstalledPlugins() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        remote.transact(25, data, reply);
        reply.readException();
        // Same handling as getPluginPackageNames: the caller cannot grow the returned list.
        String [] strs = reply.createStringArray();
        return strs != null && strs.length > 0 ?  Arrays.asList(strs) : Collections.<String>emptyList();
    }

    @Override
    public BaseAttribute getPluginAttribute(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(26, data, reply);
        reply.readException();
        // BaseAttribute is not a framework class, so the loader of this proxy class is passed.
        // With null, the default loader might fail to find the class while unparcelling.
        return reply.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public List<BaseAttribute> getPluginAttributes() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        remote.transact(27, data, reply);
        reply.readException();
        // Same class loader reasoning as getPluginAttribute. Each element is cast to
        // BaseAttribute, and a null or empty array becomes an empty ArrayList.
        Parcelable[] parcelables = reply.readParcelableArray(this.getClass().getClassLoader());
        List<BaseAttribute> list = new ArrayList<>();
        if (parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                list.add((BaseAttribute) parcelable);
            }
        }
        return list;
    }

    @Override
    public void preparePlugin(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(28, data, reply);
        reply.readException();
    }

    @Override
    public String getHostPackageName() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        remote.transact(29, data, reply);
        reply.readException();
        // If the remote side wrote null, readString returns null, and nothing here replaces it.
        return reply.readString();
    }

    @Override
    public String getNativeLibraryPath(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(30, data, reply);
        reply.readException();
        // Same as getHostPackageName, except that packageName is sent first under code 30.
        return reply.readString();
    }

    @Override
    public boolean hasPluginMetadata(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        remote.transact(31, data, reply);
        reply.readException();
        // Same int-to-boolean rule as isPluginInstalled: only 1 counts as true.
        return reply.readInt() == 1;
    }
}
