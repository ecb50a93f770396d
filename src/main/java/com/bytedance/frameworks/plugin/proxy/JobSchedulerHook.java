/*
 * Redirects jobs that plugins schedule onto the host package. install() wires this handler over
 * the job scheduler binder, and the "schedule" interceptor then rewrites the JobInfo's service
 * before passing the call to super.intercept. Reflection failures in install() are swallowed, and
 * setTarget is then never called.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.lang.reflect.Method;

public class JobSchedulerHook extends HookHandler {
    static {
        // Runs in a static initializer, so "schedule" is in hooksByName once the class loads,
        // before any instance exists.
        hooksByName.put("schedule", new JobInfoHook());
    }

    @Override
    public void install() {
        LocalInterfaceHook localInterfaceHook = new LocalInterfaceHook("jobscheduler", this);
        localInterfaceHook.install();
        try {
            setTarget(ReflectUtils.findMethod(Class.forName("android.app.job.IJobScheduler$Stub"), "asInterface",
                    new Class[]{IBinder.class}).invoke(null, localInterfaceHook.getTarget()));
        } catch (Exception e) {
        }
    }

    static class JobInfoHook extends Interceptor {
        JobInfoHook() {
        }

        // Points the job's service at the host package when it names another package.
        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            JobInfo jobInfo;
            ComponentName componentName;
            // JobInfo exists only from API 21. Only the package changes:
            // plugin.pkg/plugin.pkg.SyncJob becomes host.pkg/plugin.pkg.SyncJob.
            if (Build.VERSION.SDK_INT >= 21 && args != null && args.length > 0 && (args[0] instanceof JobInfo) && (componentName = (jobInfo = (JobInfo) args[0]).getService()) != null && !TextUtils.equals(componentName.getPackageName(), PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponent = new ComponentName(PluginApplication.getAppContext().getPackageName(), componentName.getClassName());
                try {
                    // The same JobInfo object is changed in place and passed on. On
                    // IllegalAccessException it keeps its original service.
                    FieldReflector.writeField(jobInfo, "service", hostComponent);
                } catch (IllegalAccessException e) {
                }
            }
            return super.intercept(receiver, method, args);
        }
    }
}
