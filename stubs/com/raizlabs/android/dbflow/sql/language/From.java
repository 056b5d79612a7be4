// Stand-in for DBFlow's From (DBFlow is not served): the table a select or delete works on.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

/**
 * Each query call makes a Where with no conditions and hands off to it, passing on the statement
 * and table this was built with.
 */
public class From<T> {
    final Object statement;
    final Class<T> table;

    From(Object statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(statement, table, conditions);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public FlowCursor query() {
        return where().query();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return where().hasData(wrapper);
    }

    public boolean hasData() {
        return where().hasData();
    }

    public long count() {
        return where().count();
    }

    public void execute() {
        where().execute();
    }

    public AsyncQuery<T> async() {
        return where().async();
    }
}
