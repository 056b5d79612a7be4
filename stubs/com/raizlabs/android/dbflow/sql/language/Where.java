// Stand-in for DBFlow's Where (DBFlow is not served): the conditions, order and limit of a query,
// and its running on SQLite. Values always go in as bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Object statement;
    private final Class<T> table;
    /**
     * Built with clause(), so WHERE conditions always come out wrapped in one pair of brackets,
     * e.g. WHERE (`a`=? AND `b`=?); DBFlow's Where uses a non-grouping clause without these outer
     * brackets.
     */
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(Object statement, Class<T> table, SQLOperator[] conditions) {
        this.statement = statement;
        this.table = table;
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Class<T> getTable() {
        return table;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBys.add(new OrderBy(property.getNameAlias(), ascending));
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    private String getQuery(Object head, List<Object> args) {
        String tableName = adapter().getTableName();
        StringBuilder query = new StringBuilder();
        if (head instanceof Set) {
            query.append(((Set<?>) head).getQuery(tableName, args));
        } else if (head instanceof Delete) {
            query.append("DELETE FROM ").append(tableName);
        } else {
            query.append(((Select) head).getQuery()).append(" FROM ").append(tableName);
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).getQuery());
        }
        // With only an offset set, this writes LIMIT -1, which SQLite reads as no limit, so the
        // OFFSET that follows is valid; DBFlow writes OFFSET alone in that case.
        if (limit >= 0 || offset >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            query.append(" OFFSET ").append(offset);
        }
        return query.toString();
    }

    private static String[] selectionArgs(List<Object> args) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object arg = args.get(i);
            selectionArgs[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return selectionArgs;
    }

    private FlowCursor query(Object head, DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(head, args);
        return wrapper.rawQuery(query, selectionArgs(args));
    }

    public FlowCursor query() {
        return query(statement, database());
    }

    public List<T> queryList() {
        List<T> models = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        try (FlowCursor cursor = query()) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public T querySingle() {
        limit(1);
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(new Select(true, null), wrapper)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public long count() {
        return count(database());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public boolean hasData() {
        return count() > 0;
    }

    /** Runs an update or delete and gives the number of rows it changed. */
    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement databaseStatement = wrapper.compileStatement(getQuery(statement, args));
        try {
            for (int i = 0; i < args.size(); i++) {
                databaseStatement.bindValue(i + 1, args.get(i));
            }
            return databaseStatement.executeUpdateDelete();
        } finally {
            databaseStatement.close();
        }
    }

    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    public void execute(DatabaseWrapper wrapper) {
        executeUpdateDelete(wrapper);
    }

    public void execute() {
        executeUpdateDelete(database());
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
