/*
 * Serves the transaction protocol for plugin package queries and provides the process-wide client
 * handle to it. getInstance builds a PackageManagerProxy on demand through a Singleton2, wrapping
 * a PluginBinderProxy obtained for a content-provider URI, and PluginPackageManagerClient goes
 * through that proxy. On the serving side, a concrete subclass supplies the PluginPackageManager
 * methods. onTransact decodes each numbered request from the data parcel, calls the matching
 * method and writes writeNoException followed by the encoded result. Each case reads its arguments
 * in a fixed order that the sending side must match. A missing result is encoded by writing
 * nothing after the no-exception header.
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
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.resources.AbstractProxy;
import com.bytedance.frameworks.plugin.resources.PluginBinderInterface;
import com.bytedance.frameworks.plugin.resources.PluginBinderProxy;
import com.bytedance.frameworks.plugin.utils.Singleton2;

import java.util.List;

public abstract class PluginPackageManagerStub extends AbstractProxy implements PluginPackageManager {
    /**
     * Read only by createInstance. A null or empty value there is replaced by the default URI
     * built from the host package name.
     */
    public static String providerUri;
    /**
     * Holds the shared client handle. createInstance runs when the holder needs an instance and
     * can produce null when no binder is obtained for the URI.
     */
    private static final Singleton2<PluginPackageManager> instanceHolder = new Singleton2<PluginPackageManager>() {
        @Override
        protected PluginPackageManager createInstance() {
            if (TextUtils.isEmpty(providerUri)) {
                providerUri = String.format("content://%s.pm.PPMP/call", PluginApplication.getAppContext().getPackageName());
            }
            return asInterface(PluginBinderProxy.obtain(providerUri));
        }
    };

    /**
     * A null binder yields a null interface rather than a proxy that wraps nothing.
     */
    public static PluginPackageManager asInterface(PluginBinderInterface b) {
        if (b == null) {
            return null;
        }
        return new PackageManagerProxy(b);
    }

    public static PluginPackageManager getInstance() {
        return instanceHolder.get();
    }

    // Each transaction code maps to one PluginPackageManager method; results go to reply.
    @Override
    protected void onTransact(int code, Parcel data, Parcel reply) throws Exception {
        // Codes not listed leave the switch without writing anything, not even the no-exception
        // header.
        switch (code) {
            // writeNoException comes before the optional payload in every case. A null PackageInfo
            // leaves the reply with only that header, which is how "not found" is encoded. The
            // reader must therefore check for remaining data before reading a Parcelable.
            case 1: {
                String packageName = data.readString();
                int flags = data.readInt();
                PackageInfo packageInfo = getPackageInfo(packageName, flags);
                reply.writeNoException();
                if (null != packageInfo) {
                    reply.writeParcelable(packageInfo, 0);
                }
                return;
            }
            case 2: {
                String packageName = data.readString();
                boolean result = isPluginInstalled(packageName);
                reply.writeNoException();
                // Booleans travel as int 1 for true and 0 for false.
                reply.writeInt(result ? 1 : 0);
                return;
            }
            case 3: {
                // A null class loader is enough here because ComponentName and Intent are
                // framework classes. The argument must still be written as a Parcelable followed
                // by the flags int.
                ComponentName component = data.readParcelable(null);
                int flags = data.readInt();
                ActivityInfo activityInfo = getActivityInfo(component, flags);
                reply.writeNoException();
                if (null != activityInfo) {
                    reply.writeParcelable(activityInfo, 0);
                }
                return;
            }
            case 4: {
                ComponentName component = data.readParcelable(null);
                int flags = data.readInt();
                ActivityInfo receiverInfo = getReceiverInfo(component, flags);
                reply.writeNoException();
                if (null != receiverInfo) {
                    reply.writeParcelable(receiverInfo, 0);
                }
                return;
            }
            case 5: {
                ComponentName component = data.readParcelable(null);
                int flags = data.readInt();
                ServiceInfo serviceInfo = getServiceInfo(component, flags);
                reply.writeNoException();
                if (null != serviceInfo) {
                    reply.writeParcelable(serviceInfo, 0);
                }
                return;
            }
            case 6: {
                ComponentName component = data.readParcelable(null);
                int flags = data.readInt();
                ProviderInfo providerInfo = resolveProviderInfo(component, flags);
                reply.writeNoException();
                if (null != providerInfo) {
                    reply.writeParcelable(providerInfo, 0);
                }
                return;
            }
            case 7: {
                Intent intent = data.readParcelable(null);
                // The resolved type is read after the intent and before the flags. A sender that
                // writes them in any other order shifts every later value.
                String resolvedType = data.readString();
                int flags = data.readInt();
                ResolveInfo resolveInfo = resolveActivity(intent, resolvedType, flags);
                reply.writeNoException();
                if (null != resolveInfo) {
                    reply.writeParcelable(resolveInfo, 0);
                }
                return;
            }
            case 8: {
                Intent intent = data.readParcelable(null);
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> resolveInfoList = queryIntentActivities(intent, resolvedType, flags);
                reply.writeNoException();
                // An empty list is not written, so an empty result and a null result look
                // identical to the reader: only the header is present.
                if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                    ResolveInfo[] array = new ResolveInfo[resolveInfoList.size()];
                    resolveInfoList.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            case 9: {
                Intent intent = data.readParcelable(null);
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> resolveInfoList = queryIntentServices(intent, resolvedType, flags);
                reply.writeNoException();
                if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                    ResolveInfo[] array = new ResolveInfo[resolveInfoList.size()];
                    resolveInfoList.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            case 10: {
                Intent intent = data.readParcelable(null);
                String resolvedType = data.readString();
                int flags = data.readInt();
                ResolveInfo resolveInfo = resolveService(intent, resolvedType, flags);
                reply.writeNoException();
                if (null != resolveInfo) {
                    reply.writeParcelable(resolveInfo, 0);
                }
                return;
            }
            case 11: {
                Intent intent = data.readParcelable(null);
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> resolveInfoList = queryBroadcastReceivers(intent, resolvedType, flags);
                reply.writeNoException();
                if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                    ResolveInfo[] array = new ResolveInfo[resolveInfoList.size()];
                    resolveInfoList.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            case 12: {
                Intent intent = data.readParcelable(null);
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> resolveInfoList = queryIntentProviders(intent, resolvedType, flags);
                reply.writeNoException();
                if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                    ResolveInfo[] array = new ResolveInfo[resolveInfoList.size()];
                    resolveInfoList.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            // Case 14 is listed before case 13. Only the code values matter to the switch, not the
            // order of the cases.
            case 14: {
                String packageName = data.readString();
                int flags = data.readInt();
                ApplicationInfo application = getApplicationInfo(packageName, flags);
                reply.writeNoException();
                if (null != application) {
                    reply.writeParcelable(application, 0);
                }
                return;
            }
            case 13: {
                String packageName = data.readString();
                int flags = data.readInt();
                // The string read here is passed as the authority argument of getProviderInfo.
                ProviderInfo providerInfo = getProviderInfo(packageName, flags);
                reply.writeNoException();
                if (null != providerInfo) {
                    reply.writeParcelable(providerInfo, 0);
                }
                return;
            }
            case 15: {
                String packageName = data.readString();
                // The boolean is sent as an int, and only 1 means true. Any other value, such as
                // 2, reads as false.
                boolean defaultValue = data.readInt() == 1;
                int flags = data.readInt();
                int uid = getPackageUid(packageName, defaultValue, flags);
                reply.writeNoException();
                reply.writeInt(uid);
                return;
            }
            case 16: {
                String packageName = data.readString();
                int flags = data.readInt();
                // The second int is passed as getPluginFlags' userHandle parameter.
                int pluginFlags = getPluginFlags(packageName, flags);
                reply.writeNoException();
                reply.writeInt(pluginFlags);
                return;
            }
            case 17: {
                String packageName = data.readString();
                boolean result = isPluginEnabled(packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return;
            }
            case 18: {
                String processName = data.readString();
                String metadataKey = data.readString();
                int uid = data.readInt();
                List<ProviderInfo> providers = queryProviders(processName, metadataKey, uid);
                reply.writeNoException();
                if (null != providers && !providers.isEmpty()) {
                    ProviderInfo[] array = new ProviderInfo[providers.size()];
                    providers.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            case 19: {
                String packageName = data.readString();
                int version = getPackageVersion(packageName);
                reply.writeNoException();
                reply.writeInt(version);
                return;
            }
            case 20: {
                // Code 20 serves getPluginPackageNames, while code 25 serves getInstalledPlugins.
                // Both encode an empty or null list as no payload.
                List<String> packageNames = getPluginPackageNames();
                reply.writeNoException();
                if (null != packageNames && packageNames.size() > 0) {
                    reply.writeStringList(packageNames);
                }
                return;
            }
            case 21: {
                String packageName = data.readString();
                boolean result = isPluginLoaded(packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return;
            }
            case 22: {
                boolean result = isSystemReady();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return;
            }
            case 23: {
                // Takes no arguments and returns no result. Writing the header alone lets the
                // caller see that the call finished without an exception.
                clearPlugins();
                reply.writeNoException();
                return;
            }
            case 24: {
                String packageName = data.readString();
                deletePlugin(packageName);
                reply.writeNoException();
                return;
            }
            case 25: {
                List<String> plugins = getInstalledPlugins();
                reply.writeNoException();
                if (null != plugins && plugins.size() > 0) {
                    reply.writeStringList(plugins);
                }
                return;
            }
            case 26: {
                String packageName = data.readString();
                // BaseAttribute is written with writeParcelable, so it must be a Parcelable for
                // this case to compile.
                BaseAttribute baseAttribute = getPluginAttribute(packageName);
                reply.writeNoException();
                if (null != baseAttribute) {
                    reply.writeParcelable(baseAttribute, 0);
                }
                return;
            }
            case 27: {
                // BaseAttribute results are copied into an array so writeParcelableArray can
                // encode them. An empty list is omitted, as in the other list cases.
                List<BaseAttribute> baseAttributes = getPluginAttributes();
                reply.writeNoException();
                if (null != baseAttributes && !baseAttributes.isEmpty()) {
                    BaseAttribute[] array = new BaseAttribute[baseAttributes.size()];
                    baseAttributes.toArray(array);
                    reply.writeParcelableArray(array, 0);
                }
                return;
            }
            case 28: {
                String packageName = data.readString();
                preparePlugin(packageName);
                reply.writeNoException();
                return;
            }
            case 29: {
                String packageName = getHostPackageName();
                reply.writeNoException();
                // An empty host name is handled like null and omitted, leaving only the header.
                if (!TextUtils.isEmpty(packageName)) {
                    reply.writeString(packageName);
                }
                return;
            }
            case 30: {
                String packageName = data.readString();
                String nativeLibraryPath = getNativeLibraryPath(packageName);
                reply.writeNoException();
                // An empty path is omitted in the same way as an empty host name, so the reader
                // sees no string at all.
                if (!TextUtils.isEmpty(nativeLibraryPath)) {
                    reply.writeString(nativeLibraryPath);
                }
                return;
            }
            case 31: {
                String packageName = data.readString();
                boolean result = hasPluginMetadata(packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return;
            }
        }
    }

}
