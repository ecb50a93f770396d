/*
 * Runs each submitted Runnable through the shared RequestDispatcher instead of on a thread of its
 * own. execute wraps the task in a PriorityRequest named "SsHttpExecutor", taking its priority
 * from a PriorityTask's level. It then hands the wrapper to dispatch, or to dispatchImmediately
 * for immediate tasks. A null Runnable is dropped without error.
 */
package com.bytedance.frameworks.baselib.network.http.executor;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.PriorityRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.RequestDispatcher;
import com.bytedance.retrofit2.PriorityLevel;
import com.bytedance.retrofit2.PriorityTask;

import java.util.concurrent.Executor;

public class PriorityExecutor implements Executor {
    /**
     * Shared by every instance; read once at class load and fetched again in execute if it is
     * still null.
     */
    private static RequestDispatcher dispatcher = RequestDispatcher.getInstance();

    public PriorityExecutor() {

    }

    @Override
    public void execute(final Runnable r) {
        if (r == null) {
            return;
        }

        // A task that is not a PriorityTask, or whose priority() returns null, runs at NORMAL priority;
        // only a PriorityTask can set noWait.
        IRequest.Priority priority = IRequest.Priority.NORMAL;
        boolean noWait = false;
        if (r instanceof PriorityTask) {
            PriorityLevel level = ((PriorityTask)r).priority();
            if (level != null) {
                // Maps each PriorityLevel to the IRequest.Priority of the same name; any other
                // constant falls back to NORMAL.
                switch (level) {
                    case LOW:
                        priority = IRequest.Priority.LOW;
                        break;
                    case NORMAL:
                        priority = IRequest.Priority.NORMAL;
                        break;
                    case HIGH:
                        priority = IRequest.Priority.HIGH;
                        break;
                    case IMMEDIATE:
                        priority = IRequest.Priority.IMMEDIATE;
                        break;
                    default:
                        priority = IRequest.Priority.NORMAL;
                        break;
                }
            }

            // isImmediate() chooses dispatchImmediately over dispatch.
            noWait = ((PriorityTask)r).isImmediate();
        }
        // The wrapper's run calls super.run() before the caller's task, so whatever
        // PriorityRequest.run does finishes before the task starts.
        PriorityRequest job = new PriorityRequest("SsHttpExecutor", priority) {
            @Override
            public void run() {
                super.run();
                r.run();
            }
        };

        if (dispatcher == null) {
            dispatcher = RequestDispatcher.getInstance();
        }
        if (noWait) {
            dispatcher.dispatchImmediately(job);
        } else {
            dispatcher.dispatch(job);
        }

    }
}
