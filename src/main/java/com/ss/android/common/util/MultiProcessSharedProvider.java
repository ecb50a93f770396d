/*
 * Every call opens the same preferences file, in MODE_PRIVATE, through the given context. edit()
 * wraps a platform editor so that puts chain and are then written together by commit().
 */
package com.ss.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings that the network layer keeps ("multi_process_config" preferences).
 */
public class MultiProcessSharedProvider {

    private static final String SP_NAME = "multi_process_config";

    public static SharedPreferences getMultiprocessShared(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Editor edit(Context context) {
        return new Editor(getMultiprocessShared(context).edit());
    }

    /**
     * Collects puts and writes them all on commit().
     */
    public static class Editor {
        /**
         * Held by this wrapper; nothing is written until commit().
         */
        private final SharedPreferences.Editor mEditor;

        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        /**
         * Each put returns this wrapper so calls chain, e.g. edit(ctx).putInt("a",
         * 1).putString("b", "x").commit().
         */
        public Editor putInt(String key, int value) {
            mEditor.putInt(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            mEditor.putLong(key, value);
            return this;
        }

        public Editor putFloat(String key, float value) {
            mEditor.putFloat(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            mEditor.putBoolean(key, value);
            return this;
        }

        public Editor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        /**
         * Returns the platform commit result: true when written, false when the write failed.
         */
        public boolean commit() {
            return mEditor.commit();
        }
    }
}
