/*
 * Starts and binds one of the two services named in a DaemonConfig, looked up by class name, and
 * reports the loss of that binding through an overridable hook. startPrimary and startSecondary
 * each store the application context and config. Each then starts and binds its service with an
 * intent whose action is start_by_daemon_action. One ServiceConnection, built in the constructor,
 * logs connects in debug mode and calls onDisconnected on disconnect once both fields are set.
 */
package com.ss.android.push.daemon.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bytedance.common.utility.Logger2;
import com.ss.android.push.daemon.DaemonConfig;
import com.ss.android.push.daemon.DaemonStrategy;

public class ServiceDaemonStrategy implements DaemonStrategy {
   protected Context context;
   protected DaemonConfig config;
   /**
    * Both start methods share this connection, so it is bound to whichever service was started.
    */
   private ServiceConnection connection;

   public ServiceDaemonStrategy() {
      this.connection = new ServiceConnection() {
         public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
               if(Logger2.isDebug()) {
                  Logger2.d("DaemonStrategy", "bind service = " + name.getClassName());
               }
            } catch (Throwable throwable) {
               throwable.printStackTrace();
            }

         }

         public void onServiceDisconnected(ComponentName name) {
            // Only the start methods set these fields, so a disconnect before either has run is
            // ignored.
            if(ServiceDaemonStrategy.this.context != null) {
               if(ServiceDaemonStrategy.this.config != null) {
                  try {
                     if(Logger2.isDebug()) {
                        Logger2.d("DaemonStrategy", "unbind service = " + name.getClassName());
                     }

                     ServiceDaemonStrategy.this.onDisconnected();
                  } catch (Throwable throwable) {
                     throwable.printStackTrace();
                  }
               }
            }
         }
      };
   }

   public void startSecondary(Context context, DaemonConfig config) {
      this.context = context.getApplicationContext();
      this.config = config;

      try {
         // If serviceName names no loadable class, Class.forName throws, the catch below swallows
         // it, and nothing is started or bound.
         Intent intent = new Intent(this.context, Class.forName(config.secondary.serviceName));
         intent.setAction("start_by_daemon_action");
         this.context.startService(intent);
         // Flag 1 is Context.BIND_AUTO_CREATE. Because of the earlier startService call, the
         // service keeps running after an unbind.
         this.context.bindService(intent, this.connection, 1);
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }

   }

   public void startPrimary(Context context, DaemonConfig config) {
      this.context = context.getApplicationContext();
      this.config = config;

      try {
         Intent intent = new Intent(this.context, Class.forName(config.primary.serviceName));
         intent.setAction("start_by_daemon_action");
         this.context.startService(intent);
         this.context.bindService(intent, this.connection, 1);
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }

   }

   // Hook for subclasses; called when the bound service disconnects.
   public void onDisconnected() {
   }
}
