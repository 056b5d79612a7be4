// Stand-in for DBFlow's Update (DBFlow is not served): changes columns of a model table.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** Each condition is written as `column`=? in the SET list. */
    public Set<T> set(SQLOperator... conditions) {
        return new Set<>(table, conditions);
    }
}
