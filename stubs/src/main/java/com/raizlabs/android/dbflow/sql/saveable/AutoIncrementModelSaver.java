// Stands in for DBFlow's AutoIncrementModelSaver (not served): a model without an id yet is
// inserted without it, so SQLite assigns one.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

    @Override
    public synchronized long insert(TModel model, DatabaseWrapper wrapper) {
        if (getModelAdapter().getAutoIncrementingId(model).longValue() > 0) {
            return super.insert(model, wrapper);
        }
        return insert(model, wrapper.compileStatement(getModelAdapter().getInsertStatementQuery()), false);
    }
}
