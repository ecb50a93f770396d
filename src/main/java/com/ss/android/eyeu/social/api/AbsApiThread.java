package com.ss.android.eyeu.social.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.eyeu.social.thread.SocialThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract thread that should be used for api request.
 *
 * process for create an thread:
 * 1.create a thread class extends to this class
 * 2.run your request in the run() method
 * 3.or return true in runsOnMainThread(), then overwrite the onMainThreadRun()
 * 4.run your request by calling thread.schedule()
 *
 */
public abstract class AbsApiThread implements Comparable, Runnable {
    /**
     * Never read or written by this class.
     */
    private static AtomicBoolean sStarted = new AtomicBoolean(false);
    private static AtomicInteger sSequence = new AtomicInteger();
    /**
     * Never set by this class; subclasses that track their own run state may use them.
     */
    protected final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean finished = new AtomicBoolean(false);
    protected final Priority priority;
    private final String name;
    /**
     * Never assigned here, so it stays 0 and ties on priority compare as equal.
     */
    private int seqNum;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if compared with anything that is not an AbsApiThread.
        AbsApiThread other = (AbsApiThread)another;
        return this.compareOrder(other);
    }

    protected AbsApiThread(String name, Priority priority) {
        this.priority = priority;
        // A null or empty name falls back to the runtime subclass name, for example
        // "UserInfoThread".
        this.name = TextUtils.isEmpty(name) ? this.getClass().getSimpleName() : name;
    }

    protected AbsApiThread() {
        this(null, Priority.NORMAL);
    }

    /**
     * runsOnMainThread() should return true if schedule() should call onMainThreadRun() instead of run().
     * For default, return false.
     * @return true to call onMainThreadRun(); false to call run()
     */
    public boolean runsOnMainThread() {
        return false;
    }

    /**
     * overwrite this method to run request when runsOnMainThread() returns true
     */
    public boolean onMainThreadRun() {
        return false;
    }

    /**
     * overwrite this method to run request when runsOnMainThread() returns false
     */
    @Override
    public void run() {
        return;
    }

    /**
     * call this to run request
     */
    public final void schedule() {
        // A main-thread task is posted to the main looper as a wrapper around onMainThreadRun();
        // the IMMEDIATE priority is not consulted on that path.
        if (!this.runsOnMainThread()) {
            if (this.priority == Priority.IMMEDIATE) {
                SocialThreadPool.runImmediately(this);
            } else {
                SocialThreadPool.execute(this);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AbsApiThread.this.onMainThreadRun();
                }
            });
        }

    }

    public Priority getPriority() {
        return this.priority;
    }

    /**
     * Orders higher priority first, then lower sequence number first; a null priority counts as
     * NORMAL.
     */
    public int compareOrder(AbsApiThread another) {
        Priority left =  this.getPriority();
        Priority right = another.getPriority();

        left = (left == null) ? Priority.NORMAL : left;
        right = (right == null) ? Priority.NORMAL : right;
        if (left == right) {
            return this.seqNum - another.seqNum;
        } else {
            // Ordinals run LOW=0 to IMMEDIATE=3, so HIGH against NORMAL gives 1 - 2 = -1 and HIGH
            // sorts first.
            return right.ordinal() - left.ordinal();
        }
    }

    /**
     * Declaration order sets each ordinal, so reordering constants changes compareOrder results.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;

        Priority() {

        }
    }
}
