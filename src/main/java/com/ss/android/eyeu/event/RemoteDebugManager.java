/*
 * Binds the app to an external debugging service, reads a Configuration from it and forwards log
 * lines to it. connect must be called first. Once the service binds, the callback stores the
 * remote interface and replaces config. sendLog sends only while that config enables the logger.
 * The remote handle is static and shared, and isConnected only tests whether it is set.
 */
package com.ss.android.eyeu.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.common.utility.Logger2;
import com.google.gson.Gson;
import com.ss.android.eyeu.util.GsonProvider;

import java.util.List;

import debug.remote.RemoteDebugger;

public final class RemoteDebugManager {
    /**
     * Set when the service binds and cleared when it disconnects; null means not connected.
     */
    private static RemoteDebugger remoteDebugger;
    private static final RemoteDebugManager instance = new RemoteDebugManager();

    private RemoteDebugManager() {
    }

    public static RemoteDebugManager getInstance() {
        return instance;
    }

    /**
     * Defaults apply until the service answers. Since enableLogger is false, sendLog does nothing
     * before a successful bind.
     */
    private Configuration config = new Configuration();

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteDebugger = RemoteDebugger.RemoteDebuggerStub.asInterface(service);
            try {
                if (remoteDebugger != null) {
                    String configJson = remoteDebugger.getConfig();
                    Logger2.debug("RDebugManager", "remoteDebugger.getConfig = " + configJson);
                    Gson gson = GsonProvider.getInstance().getGson();
                    // The JSON from the service replaces the whole config object.
                    config = gson.fromJson(configJson, Configuration.class);
                } else {
                    // A null interface falls back to defaults, which keep remote logging off.
                    config = new Configuration();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call also resets config to defaults.
                config = new Configuration();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the handle is cleared; config keeps the last values received.
            remoteDebugger = null;
        }
    };

    private static Intent resolveServiceIntent(Context context, Intent requestIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(requestIntent, 0);
        Intent result = null;
        // Only a single match is used. Zero or several matching services give null, so nothing is
        // bound. The explicit component is set because newer Android versions reject implicit
        // service intents in bindService.
        if (infos != null && infos.size() == 1) {
            ResolveInfo info = infos.get(0);
            String serviceInfoName = info.serviceInfo.name;
            String serviceInfoPkg = info.serviceInfo.packageName;
            ComponentName component = new ComponentName(serviceInfoPkg, serviceInfoName);
            result = new Intent(requestIntent);
            result.setComponent(component);
        }
        return result;
    }

    public void connect(Context context) {
        // The string is used as the intent action that identifies the service.
        final String targetPkgName = "tc.epobserver.service.MainService";
        Intent intent = new Intent(targetPkgName);
        intent = resolveServiceIntent(context, intent);
        if (intent != null) {
            // BIND_AUTO_CREATE starts the service if it is not running. The connection is made
            // later, in the callback, so isConnected stays false until then.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isConnected() {
        return remoteDebugger != null;
    }

    public void sendLog(String log) {
        if (config.enableLogger) {
            try {
                if (remoteDebugger != null) {
                    Logger2.debug("RDebugManager", "remoteDebugger.onUpdate " + log);
                    // Each line is one remote call. If the call fails, the error is printed and
                    // the line is lost.
                    remoteDebugger.onUpdate(0, log);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
