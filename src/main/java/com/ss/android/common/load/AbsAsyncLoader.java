package com.ss.android.common.load;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of loaders that run doInBackground on a pool of named worker threads (threads are made on
 * first use, at most queueSize jobs wait) and hand results to onLoaded.
 */
public abstract class AbsAsyncLoader<K, T, E, V, R, O, N extends AbsNode<K, T, E, V, R, O, N>> {

    private final ThreadPoolExecutor mExecutor;

    public AbsAsyncLoader(int queueSize, int threadNum, final String name) {
        // Core and maximum sizes are equal, so the pool never grows past threadNum. Core threads
        // do not time out, so the 30 s keep-alive has no effect. A full queue makes execute throw
        // RejectedExecutionException.
        mExecutor = new ThreadPoolExecutor(threadNum, threadNum, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize), new ThreadFactory() {
            private int mCount = 0;

            @Override
            public synchronized Thread newThread(Runnable r) {
                // Threads are named "name-1", "name-2" and so on; synchronized because the pool
                // may ask for threads from several threads at once.
                return new Thread(r, name + "-" + (++mCount));
            }
        });
    }

    protected abstract N makeNode();

    protected abstract R doInBackground(K key, T param, E extraParam);

    protected abstract void onLoaded(K key, T param, E extraParam, O obj, R value);

    /**
     * Drops waiting jobs and interrupts running ones; the loader takes no work afterwards.
     */
    public void stop() {
        // After this, any new submission is rejected.
        mExecutor.shutdownNow();
    }
}
