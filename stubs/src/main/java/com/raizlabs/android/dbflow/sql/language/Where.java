// Stands in for DBFlow's Where (not served): runs the select on the table's database, condition
// values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final Select select;
    private final Class<T> table;
    private final OperatorGroup conditions;

    Where(Select select, Class<T> table, OperatorGroup conditions) {
        this.select = select;
        this.table = table;
        this.conditions = conditions;
    }

    /**
     * The first matching row, or null when none matches.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(table), " LIMIT 1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the first column of the first row is above 0: for selectCountOf, when any row
     * matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper, "");
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private FlowCursor query(DatabaseWrapper wrapper, String suffix) {
        // WHERE is written even with no conditions; DBFlow writes it only when there are some.
        StringBuilder query = new StringBuilder(select.query).append(" FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName()).append(" WHERE ");
        List<String> args = new ArrayList<>();
        conditions.appendConditionToQuery(query, args);
        return wrapper.rawQuery(query.append(suffix).toString(), args.toArray(new String[0]));
    }
}
