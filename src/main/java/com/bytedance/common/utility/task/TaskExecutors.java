/*
 * A single shared pool of four threads, created once when the class loads.
 */
package com.bytedance.common.utility.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
    public static final Executor FIXED_EXECUTOR = Executors.newFixedThreadPool(4, new NamedThreadFactory("fixed-task", false));
}
