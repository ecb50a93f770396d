// Stand-in for the vendor network library's IRequest: a task that RequestDispatcher runs by priority.
package com.bytedance.frameworks.baselib.network.dispatcher;

public interface IRequest extends Runnable {
    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
