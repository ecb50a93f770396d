/*
 * Decodes requests to a plugin activity manager and provides the shared client for it.
 * transactInternal maps each request code to one ManagerHook method implemented by a subclass,
 * reads the arguments from the data parcel in a fixed order, calls the method and writes the
 * reply. getDefault builds the client: it derives a content URI from the app's package name unless
 * sAuthority is already set, obtains a PluginBinderProxy for that URI and wraps it in
 * ActivityManagerProxy. Senders and this switch must agree on every code and on argument order.
 */
package com.bytedance.frameworks.plugin.activitymanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.common.Singleton;
import com.bytedance.frameworks.plugin.resources.AbstractProxy;
import com.bytedance.frameworks.plugin.resources.PluginBinderInterface;
import com.bytedance.frameworks.plugin.resources.PluginBinderProxy;

import java.util.ArrayList;

public abstract class ActivityManagerStub extends AbstractProxy implements ManagerHook {
    /**
     * Eighteen consecutive codes from FIRST_CALL_TRANSACTION to +0x11, one per ManagerHook method;
     * the sending side must use identical values, so renumbering one constant changes the meaning
     * of a request.
     */
    public static final int TRANSACTION_getActivityInfo = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_getTargetActivityInfo = IBinder.FIRST_CALL_TRANSACTION + 0x1;
    public static final int TRANSACTION_getServiceInfo = IBinder.FIRST_CALL_TRANSACTION + 0x2;
    public static final int TRANSACTION_getProviderInfo = IBinder.FIRST_CALL_TRANSACTION + 0x3;
    public static final int TRANSACTION_bindApplication = IBinder.FIRST_CALL_TRANSACTION + 0x4;
    public static final int TRANSACTION_replaceActivityInfo = IBinder.FIRST_CALL_TRANSACTION + 0x5;
    public static final int TRANSACTION_replaceActivityIntent = IBinder.FIRST_CALL_TRANSACTION + 0x6;
    public static final int TRANSACTION_restoreActivityInfo = IBinder.FIRST_CALL_TRANSACTION + 0x7;
    public static final int TRANSACTION_replaceServiceInfo = IBinder.FIRST_CALL_TRANSACTION + 0x8;
    public static final int TRANSACTION_restoreServiceInfo = IBinder.FIRST_CALL_TRANSACTION + 0x9;
    public static final int TRANSACTION_replaceProviderInfo = IBinder.FIRST_CALL_TRANSACTION + 0xa;
    public static final int TRANSACTION_replaceActivityTarget = IBinder.FIRST_CALL_TRANSACTION + 0xb;
    public static final int TRANSACTION_isActivityProxy = IBinder.FIRST_CALL_TRANSACTION + 0xc;
    public static final int TRANSACTION_isServiceInstalled = IBinder.FIRST_CALL_TRANSACTION + 0xd;
    public static final int TRANSACTION_isActivityPlugin = IBinder.FIRST_CALL_TRANSACTION + 0xe;
    public static final int TRANSACTION_isProviderInstalled = IBinder.FIRST_CALL_TRANSACTION + 0xf;
    public static final int TRANSACTION_registerAlias = IBinder.FIRST_CALL_TRANSACTION + 0x10;
    public static final int TRANSACTION_setAllowedPackages = IBinder.FIRST_CALL_TRANSACTION + 0x11;

    public static String sAuthority = null;
    public static ManagerHook wrap(PluginBinderInterface binder) {
        // A null binder gives a null manager, which getDefault then returns to callers.
        return binder == null? null : new ActivityManagerProxy(binder);
    }

    private static final Singleton<ManagerHook> sManagerSingleton = new Singleton() {

        @Override
        protected Object create() {
            return createManager();
        }

        protected ManagerHook createManager() {
            // When the authority is empty, PluginApplication must already hold a context, or
            // getPackageName fails here.
            if (TextUtils.isEmpty(sAuthority)) {
                sAuthority = String.format("content://%s.am.PAMP/call", PluginApplication.getAppContext().getPackageName());
            }
            return ActivityManagerStub.wrap(PluginBinderProxy.obtain(sAuthority));
        }
    };

    public static ManagerHook getDefault() {
        return sManagerSingleton.get();
    }

    @Override
    protected void transactInternal(int code, Parcel data, Parcel reply) throws Exception {
        // Codes not listed fall through with nothing read and no reply written.
        switch (code) {
            case TRANSACTION_getActivityInfo: {
                // A null class loader makes readParcelable use the default loader, which can load
                // framework classes such as ActivityInfo.
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _result = getActivityInfo(_arg0);
                // The no-exception header is written before the result; a null result writes
                // nothing after it, so the reply carries no parcelable.
                reply.writeNoException();
                if (_result != null) {
                    reply.writeParcelable(_result, 0);
                }

                break;
            }
            case TRANSACTION_getTargetActivityInfo: {
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _result = getTargetActivityInfo(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeParcelable(_result, 0);
                }

                break;
            }
            case TRANSACTION_getServiceInfo: {
                ServiceInfo _arg0 = data.readParcelable(null);
                ServiceInfo _result = getServiceInfo(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeParcelable(_result, 0);
                }

                break;
            }

            case TRANSACTION_getProviderInfo: {
                ProviderInfo _arg0 = data.readParcelable(null);
                ProviderInfo _result = getProviderInfo(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeParcelable(_result, 0);
                }

                break;
            }
            // Read order is ApplicationInfo, process name, pid, then the thread's binder; the
            // sender must write them in this same order.
            case TRANSACTION_bindApplication: {
                ApplicationInfo _arg0 = data.readParcelable(null);
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                IBinder binder = data.readStrongBinder();
                // A null binder becomes a null thread; otherwise asInterface returns the local
                // object in the same process, or a Proxy around the binder.
                IApplicationThread _arg3 = binder != null ? IApplicationThread.ApplicationThreadStub.asInterface(binder) : null;
                bindApplication(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_replaceActivityInfo: {
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _arg1 = data.readParcelable(null);
                replaceActivityInfo(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            // Reads the proxy info, then the real info, then the Intent, matching the parameter
            // order of replaceActivityIntent.
            case TRANSACTION_replaceActivityIntent: {
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _arg1 = data.readParcelable(null);
                Intent _arg2 = data.readParcelable(null);
                replaceActivityIntent(_arg0, _arg1, _arg2);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_restoreActivityInfo: {
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _arg1 = data.readParcelable(null);
                restoreActivityInfo(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_replaceServiceInfo: {
                ServiceInfo _arg0 = data.readParcelable(null);
                ServiceInfo _arg1 = data.readParcelable(null);
                replaceServiceInfo(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_restoreServiceInfo: {

                ServiceInfo _arg0 = data.readParcelable(null);
                ServiceInfo _arg1 = data.readParcelable(null);
                restoreServiceInfo(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_replaceProviderInfo: {
                ProviderInfo _arg0 = data.readParcelable(null);
                ProviderInfo _arg1 = data.readParcelable(null);
                replaceProviderInfo(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_replaceActivityTarget: {
                ActivityInfo _arg0 = data.readParcelable(null);
                ActivityInfo _arg1 = data.readParcelable(null);
                replaceActivityTarget(_arg0, _arg1);
                reply.writeNoException();

                break;
            }
            case TRANSACTION_isActivityProxy: {
                ActivityInfo _arg0 = data.readParcelable(null);
                boolean _result = isActivityProxy(_arg0);
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false.
                reply.writeInt(_result ? 1 : 0);

                break;
            }

            // Case order in the switch does not matter; each code is matched by value.
            case TRANSACTION_isActivityPlugin: {
                ActivityInfo _arg0 = data.readParcelable(null);
                boolean _result = isActivityPlugin(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);

                break;
            }

            case TRANSACTION_isProviderInstalled: {
                ProviderInfo _arg0 = data.readParcelable(null);
                boolean _result = isProviderInstalled(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                break;
            }

            case TRANSACTION_isServiceInstalled: {
                ServiceInfo _arg0 = data.readParcelable(null);
                boolean _result = isServiceInstalled(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                break;
            }

            case TRANSACTION_registerAlias: {
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                registerAlias(_arg0, _arg1);
                reply.writeNoException();
                break;
            }

            case TRANSACTION_setAllowedPackages: {
                // The list is filled from the parcel into a fresh ArrayList, so the hook receives
                // a new list, empty if no entries were written.
                ArrayList<String> list = new ArrayList<String>();
                data.readStringList(list);
                setAllowedPackages(list);
                reply.writeNoException();
                break;
            }
        }

    }

}
