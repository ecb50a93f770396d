// Stands in for DBFlow's ModelSaver (not served): writes one model's row with its adapter's SQL,
// values bound as parameters.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike DBFlow's ModelSaver, these writes save no foreign keys and send no change notifications.
 */
public class ModelSaver<TModel> {

    public static final int INSERT_FAILED = -1;

    private ModelAdapter<TModel> modelAdapter;

    public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    /**
     * Updates the row when it exists, and inserts it when it does not or when the update changed
     * nothing.
     */
    public synchronized boolean save(TModel model, DatabaseWrapper wrapper) {
        return (modelAdapter.exists(model, wrapper) && update(model, wrapper))
                || insert(model, wrapper) > INSERT_FAILED;
    }

    public synchronized long insert(TModel model, DatabaseWrapper wrapper) {
        return insert(model, wrapper.compileStatement(modelAdapter.getCompiledStatementQuery()), true);
    }

    /**
     * Binds every column (withId) or all but the auto-increment id, runs the insert and gives the
     * new row id back to the model.
     */
    protected long insert(TModel model, DatabaseStatement statement, boolean withId) {
        try {
            if (withId) {
                modelAdapter.bindToInsertStatement(statement, model);
            } else {
                modelAdapter.bindToInsertValues(statement, model, 0);
            }
            long id = statement.executeInsert();
            if (id > INSERT_FAILED) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(TModel model, DatabaseWrapper wrapper) {
        StringBuilder query = new StringBuilder("DELETE FROM ").append(modelAdapter.getTableName()).append(" WHERE ");
        List<String> args = new ArrayList<>();
        modelAdapter.getPrimaryConditionClause(model).appendConditionToQuery(query, args);
        DatabaseStatement statement = wrapper.compileStatement(query.toString());
        try {
            for (int i = 0; i < args.size(); i++) {
                statement.bindStringOrNull(i + 1, args.get(i));
            }
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                modelAdapter.updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
