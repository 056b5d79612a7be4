// Stand-in for DBFlow's AlterTableMigration (DBFlow is not served): a migration that adds columns
// to a model's table on an older database. The stand-in database is made at its current schema
// (each adapter's creation query holds every column), so no migration is run and nothing is added.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;

public class AlterTableMigration<T> {

    public AlterTableMigration(Class<T> table) {
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        return this;
    }
}
