package com.bytedance.frameworks.core.thread;

/**
 * A task that priority queues order: a higher priority sorts first, equal ones keep no particular
 * order.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private final TTPriority.Priority priority;

    public PriorityRunnable() {
        this(TTPriority.Priority.NORMAL);
    }

    /**
     * A null priority counts as NORMAL.
     */
    public PriorityRunnable(TTPriority.Priority priority) {
        this.priority = priority != null ? priority : TTPriority.Priority.NORMAL;
    }

    public TTPriority.Priority getPriority() {
        return priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        // Reverse ordinal order: an IMMEDIATE task (3) against a LOW one (0) gives 0 - 3 = -3, so
        // IMMEDIATE sorts first. Equal priorities give 0, with no FIFO order between them.
        return other.priority.ordinal() - priority.ordinal();
    }
}
