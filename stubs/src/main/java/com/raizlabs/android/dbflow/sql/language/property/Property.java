// Stands in for DBFlow's Property (not served): a table column that builds conditions on itself.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    public SQLOperator eq(T value) {
        return (query, args) -> {
            query.append(getQuery()).append("=?");
            // Bound as text; DBFlow inlines it.
            args.add(String.valueOf(value));
        };
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }
}
