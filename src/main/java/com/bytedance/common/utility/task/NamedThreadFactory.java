/*
 * Creates threads named prefix-N, where N counts up from 1 per factory instance, for example
 * "worker-1", then "worker-2".
 */
package com.bytedance.common.utility.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private boolean daemon;
    private String namePrefix;
    private AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(String str, boolean z) {
        this.namePrefix = str;
        this.daemon = z;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.namePrefix + '-' + this.threadCount.incrementAndGet());
        // With daemon false, threads are forced to non-daemon and priority 5
        // (Thread.NORM_PRIORITY); with true, the inherited daemon flag and priority are left
        // unchanged.
        if (!this.daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
        }
        return thread;
    }
}
