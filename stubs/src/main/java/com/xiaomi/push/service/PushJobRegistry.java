// Stand-in for MiPush's PushJobRegistry (push SDK): runs each registered job once a minute.
package com.xiaomi.push.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushJobRegistry {
    private static final PushJobRegistry instance = new PushJobRegistry();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PushJobRegistry");
        thread.setDaemon(true);
        return thread;
    });

    public static PushJobRegistry getInstance() {
        return instance;
    }

    public void register(Runnable job) {
        executor.scheduleWithFixedDelay(job, 1, 1, TimeUnit.MINUTES);
    }
}
