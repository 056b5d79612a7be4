// Stand-in for DBFlow's ModelAdapter (DBFlow is not served): the base of the app's table adapters,
// which give the SQL and the binding of one model class; their model saver runs save, insert,
// update and delete on SQLite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract String getTableName();

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract String getCreationQuery();

    /**
     * The insert of every column. Each adapter gives this or the insert below, or both where an
     * auto-increment key is left out of the insert; one given stands for the other.
     */
    public String getCompiledStatementQuery() {
        return getInsertStatementQuery();
    }

    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /** The auto-increment key of the model, or null where the table has none. */
    public Number getAutoIncrementingId(T model) {
        // Gives null in this stub, unlike DBFlow's ModelAdapter, which throws
        // InvalidDBConfiguration unless an adapter overrides it; here a null key makes
        // ModelSaver.insert bind every column and set no id afterwards.
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    /** Saves the models this one refers to, before it is saved itself. */
    public void saveForeignKeys(T model, DatabaseWrapper wrapper) {
    }

    public ModelCache<T> createModelCache() {
        return new SimpleMapCache<>();
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(getModelClass())
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public boolean exists(T model) {
        return exists(model, getWritableDatabase());
    }

    private DatabaseWrapper getWritableDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    private ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    public boolean save(T model) {
        return getModelSaver().save(model, getWritableDatabase());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return getModelSaver().insert(model, wrapper);
    }

    public long insert(T model) {
        return getModelSaver().insert(model, getWritableDatabase());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return getModelSaver().update(model, wrapper);
    }

    public boolean update(T model) {
        return getModelSaver().update(model, getWritableDatabase());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model, getWritableDatabase());
    }

    public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) {
            getModelSaver().save(model, wrapper);
        }
    }

    public void saveAll(Collection<T> models) {
        saveAll(models, getWritableDatabase());
    }

    public void insertAll(Collection<T> models) {
        for (T model : models) {
            getModelSaver().insert(model, getWritableDatabase());
        }
    }

    public void updateAll(Collection<T> models) {
        for (T model : models) {
            getModelSaver().update(model, getWritableDatabase());
        }
    }
}
