// Stand-in for the vendor Retrofit fork's prioritised task (u_2 in the first commit): what an executor reads off a
// task.
package com.bytedance.retrofit2;

public interface PriorityTask {
    PriorityLevel priority();

    boolean isImmediate();
}
