// Stand-in for DBFlow's ModelSaver (DBFlow is not served): saves, inserts, updates and deletes one
// model with the SQL and bindings of its adapter.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    /** Updates the row of the model's key, or inserts the model where there is none. */
    public boolean save(T model, DatabaseWrapper wrapper) {
        if (modelAdapter.exists(model, wrapper)) {
            return update(model, wrapper);
        }
        return insert(model, wrapper) > -1;
    }

    /**
     * Inserts the model and gives its row id (-1 where nothing was inserted). An auto-increment
     * key not yet set (0 or less) is left out, so that SQLite gives one, and is then set on the model.
     */
    public long insert(T model, DatabaseWrapper wrapper) {
        modelAdapter.saveForeignKeys(model, wrapper);
        Number key = modelAdapter.getAutoIncrementingId(model);
        boolean newKey = key != null && key.longValue() <= 0;
        DatabaseStatement statement = wrapper.compileStatement(newKey
                ? modelAdapter.getInsertStatementQuery() : modelAdapter.getCompiledStatementQuery());
        try {
            if (newKey) {
                modelAdapter.bindToInsertStatement(statement, model, 0);
            } else {
                modelAdapter.bindToStatement(statement, model);
            }
            long id = statement.executeInsert();
            if (id > -1 && key != null) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        modelAdapter.saveForeignKeys(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
