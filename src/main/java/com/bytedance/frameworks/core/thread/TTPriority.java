package com.bytedance.frameworks.core.thread;

/**
 * Task priorities and the pool a task runs in.
 */
public class TTPriority {

    /**
     * Declared from lowest to highest; queues run higher ones first.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        /**
         * The order of these values matters: PriorityRunnable compares ordinals, so reordering or
         * inserting values changes scheduling.
         */
        IMMEDIATE
    }

    public enum ThreadType {
        DEFAULT(0),
        API(1);

        private final int value;

        ThreadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
