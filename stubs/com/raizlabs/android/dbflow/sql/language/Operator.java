// Stand-in for DBFlow's Operator (DBFlow is not served): one comparison of a column with a value
// or a list of values, each passed as a bind argument.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {
    private final NameAlias column;
    private final String operation;
    private final Object value;
    private final Collection<?> values;

    Operator(NameAlias column, String operation, Object value, Collection<?> values) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.values = values;
    }

    public static <T> Operator<T> op(NameAlias column, String operation, Object value) {
        return new Operator<>(column, operation, value, null);
    }

    public static <T> Operator<T> in(NameAlias column, Collection<?> values) {
        return new Operator<>(column, "IN", null, values);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column.getQuery());
        if (values != null) {
            query.append(' ').append(operation).append(" (");
            int i = 0;
            for (Object item : values) {
                query.append(i++ == 0 ? "?" : ",?");
                args.add(item);
            }
            query.append(')');
        } else if (value == null && "=".equals(operation)) {
            query.append(" IS NULL");
        } else if (value == null && "!=".equals(operation)) {
            query.append(" IS NOT NULL");
        } else {
            // In this stub each value becomes a ? placeholder with a bind argument, while DBFlow's
            // Operator writes the value into the SQL text itself.
            query.append(operation).append('?');
            args.add(value);
        }
    }
}
