// Stands in for the vendor callback bus; only its callback type keys are used here.
package com.ss.android.common.callback;

public class CallbackCenter {

    /**
     * Key of a kind of callback, such as night mode changes.
     */
    public static class TYPE {
        private final String mName;

        public TYPE(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
