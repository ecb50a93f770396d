/*
 * Base for the DAOs. It holds the DatabaseManager that getDao sets and provides cursor readers
 * that look up a column by name. They fall back to a default when the cursor is null or the column
 * is missing, and, for strings, also when the value is NULL.
 */
package com.ss.android.eyeu.common.db.dao;

import android.database.Cursor;

import com.ss.android.eyeu.common.db.DatabaseManager;

public abstract class BaseDao {

    protected DatabaseManager manager;

    public void setManager(DatabaseManager manager) {
        this.manager = manager;
    }

    /**
     * Accepts null and already-closed cursors, and swallows errors from close, so any cleanup path
     * can call it.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // failures while closing are ignored
        }
    }

    public String getString(Cursor cursor, String field) {
        return getStringOrDefault(cursor, field, "");
    }

    public String getStringOrDefault(Cursor cursor, String field, String defaultValue) {
        if (null != cursor) {
            int index = cursor.getColumnIndex(field);
            if (index >= 0) {
                String str = cursor.getString(index);
                if (null != str) {
                    return str;
                }
            }
        }
        return defaultValue;
    }

    public int getInt(Cursor cursor, String field) {
        return getIntOrDefault(cursor, field, 0);
    }

    /**
     * Unlike getStringOrDefault, a NULL value in an existing column does not fall back to the
     * default. The result is whatever Cursor.getInt returns for it.
     */
    public int getIntOrDefault(Cursor cursor, String field, int defaultValue) {
        if (null != cursor) {
            int index = cursor.getColumnIndex(field);
            if (index >= 0) {
                defaultValue = cursor.getInt(index);
            }
        }
        return defaultValue;
    }
}
