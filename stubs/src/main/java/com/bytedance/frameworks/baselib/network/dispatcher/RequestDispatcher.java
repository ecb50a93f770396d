// Stand-in for the vendor network library's RequestDispatcher: four threads take queued requests by priority;
// immediate requests get a thread of their own at once.
package com.bytedance.frameworks.baselib.network.dispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestDispatcher {
    private static final ThreadFactory daemons = r -> {
        Thread thread = new Thread(r, "RequestDispatcher");
        thread.setDaemon(true);
        return thread;
    };

    private static final RequestDispatcher instance = new RequestDispatcher();

    private final ThreadPoolExecutor queued = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), daemons);
    private final ExecutorService immediate = Executors.newCachedThreadPool(daemons);

    private RequestDispatcher() {
        queued.allowCoreThreadTimeOut(true);
    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    public void dispatch(PriorityRequest request) {
        queued.execute(request);
    }

    public void dispatchImmediately(PriorityRequest request) {
        immediate.execute(request);
    }
}
