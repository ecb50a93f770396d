// Stand-in for the vendor network library's PriorityRequest: a named task; higher priorities run first, equal
// ones in the order they came.
package com.bytedance.frameworks.baselib.network.dispatcher;

import java.util.concurrent.atomic.AtomicLong;

public abstract class PriorityRequest implements IRequest, Comparable<PriorityRequest> {
    private static final AtomicLong sequence = new AtomicLong();

    private final String name;
    private final Priority priority;
    private final long order = sequence.getAndIncrement();

    public PriorityRequest(String name, Priority priority) {
        this.name = name;
        this.priority = priority;
    }

    /**
     * Names the running thread after the request; subclasses call it before their work.
     */
    @Override
    public void run() {
        Thread.currentThread().setName(name);
    }

    @Override
    public int compareTo(PriorityRequest other) {
        int byPriority = other.priority.compareTo(priority);
        return byPriority != 0 ? byPriority : Long.compare(order, other.order);
    }
}
