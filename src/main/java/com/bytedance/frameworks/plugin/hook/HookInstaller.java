package com.bytedance.frameworks.plugin.hook;

import java.util.ArrayList;

/**
 * Installs the hooks that are not binder proxies (the activity thread handler and the
 * instrumentation). HookManager queues them while registering its defaults; install() runs them
 * once, in the order they were queued.
 */
public final class HookInstaller {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final HookInstaller instance = new HookInstaller();

    private final ArrayList<BaseHook> hooks = new ArrayList<BaseHook>();
    private boolean installed;

    private HookInstaller() {
    }

    public static HookInstaller getInstance() {
        return instance;
    }

    public synchronized void add(BaseHook hook) {
        // Hooks added after install() are kept but never run.
        hooks.add(hook);
    }

    /**
     * A hook that throws stops the rest; later calls do nothing.
     */
    public synchronized void install() {
        if (installed) {
            return;
        }
        // Set before the loop, so a later call does not retry hooks after one of them throws.
        installed = true;
        for (BaseHook hook : hooks) {
            hook.install();
        }
    }
}
