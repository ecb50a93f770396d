package com.ss.android.eyeu.social.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the sign-in code: a small pool for API calls and one handler thread for
 * work that must run in order.
 */
public class SocialThreadPool {
    /**
     * At most four tasks run at once; later ones queue until a pool thread is free.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static Handler handler;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs on a thread of its own at once instead of waiting for a free pool thread.
     */
    public static void runImmediately(Runnable runnable) {
        // Each call starts a new thread that the pool does not bound.
        new Thread(runnable, "social-immediate").start();
    }

    /**
     * synchronized so that two first callers cannot start two handler threads.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("social-handler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
