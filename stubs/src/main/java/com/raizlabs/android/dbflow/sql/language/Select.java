// Stands in for DBFlow's Select (not served).
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    final String query;

    Select(String query) {
        this.query = query;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
