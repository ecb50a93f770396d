/*
 * Keeps one process-wide manager that installs the default hooks and can reinstall them later.
 * HookHandler instances are installed at once and kept in a list guarded by its own lock, while
 * BaseHook instances are only queued with HookInstaller.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.os.Build;

import com.bytedance.frameworks.plugin.hook.ActivityThreadHandlerHook;
import com.bytedance.frameworks.plugin.hook.BaseHook;
import com.bytedance.frameworks.plugin.hook.HookInstaller;
import com.bytedance.frameworks.plugin.hook.InstrumentationHook;

import java.util.ArrayList;

/**
 * Hook管理器。
 */
public final class HookManager {

    private ArrayList<HookHandler> hooks = new ArrayList<HookHandler>();

    private HookManager() {
    }

    private static HookManager instance = null;

    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }
        return instance;
    }

    private void register(HookHandler hook) throws Throwable {

        // Installing before adding means a handler whose install throws is never recorded and so
        // never reinstalled by installFor.
        hook.install();
        synchronized (hooks) {
            hooks.add(hook);
        }
    }

    /**
     * Hooks that are not binder proxies are queued for HookInstaller.install().
     */
    private void register(BaseHook hook) {
        HookInstaller.getInstance().add(hook);
    }

    /**
     * Each register call picks its overload from the hook's static type; JobSchedulerHook is
     * registered only on API level 21 and above, and any install exception stops the remaining
     * registrations.
     */
    public void registerDefaults() throws Throwable {
        register(new ActivityManagerHook());
        register(new PackageManagerHook());

        register(new ActivityThreadHandlerHook());
        register(new InstrumentationHook());

        register(new ContentServiceHook());
        register(new MountServiceHook());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            register(new JobSchedulerHook());
        }
    }

    public void installFor(Class hanler) {
        synchronized (hooks) {
            // Reinstalls each recorded handler that is an instance of the given class or a
            // subclass, while holding the list lock.
            for (HookHandler hook:hooks) {
                if (hanler.isInstance(hook)) {
                    hook.install();
                }
            }
        }
    }

}
