// Stand-in for DBFlow's Set (DBFlow is not served): the SET list of an update.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Set<T> {
    private final Class<T> table;
    private final SQLOperator[] assignments;

    Set(Class<T> table, SQLOperator[] assignments) {
        this.table = table;
        this.assignments = assignments;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, table, conditions);
    }

    public void execute() {
        where().execute();
    }

    String getQuery(String tableName, List<Object> args) {
        StringBuilder query = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                query.append(',');
            }
            assignments[i].appendConditionToQuery(query, args);
        }
        return query.toString();
    }
}
