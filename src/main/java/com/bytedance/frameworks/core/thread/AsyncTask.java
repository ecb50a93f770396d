/*
 * Runs a subclass's doInBackground on a worker thread and delivers its result to onPostExecute or
 * onCancelled on the main thread, with tasks ordered by priority. mWorker runs the work and posts
 * the result itself; mFuture wraps mWorker with a priority and thread type, and its done() posts a
 * result only when mWorker never started. PriorityExecutor keeps one priority queue for API-type
 * tasks and one for all others, and hands at most one task from each queue at a time to
 * TaskScheduler, starting the next when the current one ends. Results and progress reach the main
 * thread through one shared InternalHandler.
 */
package com.bytedance.frameworks.core.thread;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask<Params, Progress, Result> {

    private static final BlockingQueue<Runnable> sWorkQueue = new PriorityBlockingQueue<>();

    public static final Executor DEFAULT_EXECUTOR = new PriorityExecutor();
    private static volatile Executor sDefaultExecutor = DEFAULT_EXECUTOR;

    /**
     * Shared by every task in the process and bound to the main looper, so callbacks run on the
     * main thread whichever thread posts them.
     */
    private static InternalHandler sHandler;

    /**
     * Message codes that handleMessage switches on: a final result goes to finish, progress goes
     * to onProgressUpdate.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Set to FINISHED by finish() only after the main-thread callback has returned.
     */
    private volatile Status mStatus = Status.PENDING;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Lets exactly one side post the result: the worker if it ran, otherwise done().
     */
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Created lazily under the class lock, so two worker threads posting their first results at
     * once still share one handler.
     */
    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    private final WorkerCallable<Params, Result> mWorker =
            new WorkerCallable<Params, Result>() {
                @Override
                public Result call() throws Exception {
                    // Set before doInBackground starts, so if the task is cancelled mid-run,
                    // done() sees true and does not post a second result.
                    mTaskInvoked.set(true);
                    // Lowers the pool thread's priority while the task body runs.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    Result result = doInBackground(mParams);
                    // Sends any Binder commands queued by doInBackground to the driver before the
                    // thread goes back to the pool.
                    Binder.flushPendingCommands();
                    return postResult(result);
                }
            };

    /**
     * Created with NORMAL priority and the DEFAULT thread type, so PriorityExecutor puts it in the
     * non-API queue.
     */
    private final PriorityFutureTask<Result> mFuture =
            new PriorityFutureTask<Result>(mWorker, TTPriority.Priority.NORMAL,
                    TTPriority.ThreadType.DEFAULT) {
                @Override
                protected void done() {
                    try {
                        // If the worker ran, it has already posted, so this call does nothing;
                        // get() here only exposes an exception or a cancellation.
                        postResultIfNotInvoked(get());
                    } catch (InterruptedException e) {
                        Log.w("AsyncTask", e);
                    } catch (ExecutionException e) {
                        // A failure inside doInBackground surfaces as a RuntimeException carrying
                        // the original cause.
                        throw new RuntimeException("An error occurred while executing doInBackground()",
                                e.getCause());
                    } catch (CancellationException e) {
                        // Cancelled before the worker started: onCancelled(null) is still
                        // delivered, so every task gets one final callback.
                        postResultIfNotInvoked(null);
                    }
                }
            };

    private void postResultIfNotInvoked(Result result) {
        if (!mTaskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Returns its input unchanged so mWorker.call can use the same value as the future's result.
     */
    final Result postResult(Result result) {
        getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    public enum Status {
        PENDING,

        RUNNING,

        FINISHED,
    }

    @WorkerThread
    protected abstract Result doInBackground(Params... params);

    @MainThread
    protected void onPostExecute(Result result) {
    }

    @MainThread
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * The default implementation ignores the result and forwards to the no-argument overload.
     */
    @MainThread
    protected void onCancelled(Result result) {
        onCancelled();
    }

    @MainThread
    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * A cancelled task gets onCancelled even if doInBackground finished normally; onPostExecute
     * runs only when not cancelled.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // Result messages wrap a single value, so data[0] is the Result; progress
                    // messages pass the whole varargs array.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * Pairs a task with its payload so the static handler knows which instance to call back.
     */
    private static class AsyncTaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        AsyncTaskResult(AsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Runs each queue serially: mActive and mActiveApi hold the task currently handed to
     * TaskScheduler, and null means that queue is idle.
     */
    private static class PriorityExecutor implements Executor {
        final PriorityBlockingQueue<PriorityRunnable> mTasks = new PriorityBlockingQueue<>();
        /**
         * API 类型的任务使用单独的队列
         */
        final PriorityBlockingQueue<PriorityRunnable> mApiTasks = new PriorityBlockingQueue<>();

        PriorityRunnable mActive;
        PriorityRunnable mActiveApi;

        @SuppressWarnings({"unchecked", "ThrowFromFinallyBlock"})
        @Override
        public synchronized void execute(final Runnable command) {
            TTPriority.Priority priority = TTPriority.Priority.NORMAL;
            TTPriority.ThreadType threadType = TTPriority.ThreadType.DEFAULT;
            // Any Runnable that is not a PriorityFutureTask is queued with NORMAL priority in the
            // default queue.
            if (command != null && command instanceof PriorityFutureTask) {
                priority = ((PriorityFutureTask) command).getPriority();
                threadType = ((PriorityFutureTask) command).getThreadType();
            }
            // Thread types are matched by getValue(), not by identity; a null type goes to the
            // default queue.
            if (threadType != null && threadType.getValue() == TTPriority.ThreadType.API.getValue()) {
                mApiTasks.offer(new PriorityRunnable(priority) {
                    @Override
                    public void run() {
                        // The finally starts the next API task even if this one throws; without it
                        // mActiveApi would stay set and the API queue would stall.
                        try {
                            command.run();
                        } finally {
                            scheduleNext(TTPriority.ThreadType.API);
                        }
                    }
                });
                // Only starts work when the queue is idle; otherwise the running task's finally
                // picks up the new entry when it completes.
                if (mActiveApi == null) {
                    scheduleNext(TTPriority.ThreadType.API);
                }
            } else {
                mTasks.offer(new PriorityRunnable(priority) {
                    @Override
                    public void run() {
                        // Same chaining as the API branch, for the default queue.
                        try {
                            command.run();
                        } finally {
                            scheduleNext(TTPriority.ThreadType.DEFAULT);
                        }
                    }
                });
                if (mActive == null) {
                    scheduleNext(TTPriority.ThreadType.DEFAULT);
                }
            }

        }

        /**
         * Polls the highest-ranked wrapper by PriorityRunnable's ordering. When the queue is empty
         * the active field becomes null, marking it idle; for example, after task A finishes with
         * nothing queued, mActive is null and the next execute starts its task at once.
         */
        protected synchronized void scheduleNext(TTPriority.ThreadType type) {
            if (type != null && type.getValue() == TTPriority.ThreadType.API.getValue()) {
                if ((mActiveApi = mApiTasks.poll()) != null) {
                    TaskScheduler.getInstance().executeApiTask(mActiveApi);
                }
            } else {
                if ((mActive = mTasks.poll()) != null) {
                    TaskScheduler.getInstance().executeDefaultTask(mActive);
                }
            }
        }
    }

    /**
     * Holds the params that call() passes to doInBackground.
     */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] mParams;

        private WorkerCallable() {
        }
    }

}
