// Stand-in for DBFlow's FlowManager (DBFlow is not served): hands out the app's database and the
// model adapter of each table class.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FlowManager {
    private static FlowConfig config;
    private static DatabaseDefinition database;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        config = flowConfig;
    }

    /**
     * The app's @Database classes share one SQLite file: each table's adapter lives in it, so a
     * transaction begun on any of them covers every table.
     */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        if (database == null) {
            if (config == null) {
                throw new IllegalStateException("FlowManager.init was not called");
            }
            database = new DatabaseDefinition(config.context);
            GeneratedDatabaseHolder.register(database);
        }
        return database;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabase(table).getModelAdapterForTable(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabase(table).getWritableDatabase();
    }
}
