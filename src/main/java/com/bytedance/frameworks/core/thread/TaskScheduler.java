/*
 * Lazily creates one scheduler that holds two separate four-thread executors. submit and
 * executeDefaultTask go to the default pool, and executeApiTask goes to the API pool, so tasks in
 * one pool never wait behind tasks in the other.
 */
package com.bytedance.frameworks.core.thread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Two daemon thread pools, one for API (network) tasks and one for everything else. Waiting tasks
 * are taken by priority; idle threads end after 30 s.
 */
public class TaskScheduler {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile TaskScheduler instance;

    private final ThreadPoolExecutor defaultExecutor = newExecutor("tt-default", 4);
    private final ThreadPoolExecutor apiExecutor = newExecutor("tt-api", 4);

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                // Checked again under the lock so that two racing threads create only one
                // scheduler.
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void submit(PriorityRunnable task) {
        executeDefaultTask(task);
    }

    public void executeDefaultTask(PriorityRunnable task) {
        defaultExecutor.execute(task);
    }

    public void executeApiTask(PriorityRunnable task) {
        apiExecutor.execute(task);
    }

    private static ThreadPoolExecutor newExecutor(final String name, int threads) {
        // Core and maximum sizes are equal and the queue is unbounded, so each pool runs at most
        // four threads. Extra tasks wait in the queue, ordered by PriorityRunnable.compareTo.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are numbered per pool starting from 1, for example tt-api-1, then
                // tt-api-2.
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Without this, the core threads would never exit, because the keep-alive time normally
        // applies only to threads above the core size.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
