// Stand-in for DBFlow's Property (DBFlow is not served): a typed column that makes the
// conditions of a query.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty {
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        // The table argument is ignored here, while DBFlow's Property keeps it and returns it from
        // getTable().
        nameAlias = new NameAlias(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return Operator.op(nameAlias, "=", value);
    }

    public Operator<T> is(T value) {
        return Operator.op(nameAlias, "=", value);
    }

    public Operator<T> notEq(T value) {
        return Operator.op(nameAlias, "!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.op(nameAlias, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.op(nameAlias, ">=", value);
    }

    public Operator<T> in(Collection<T> values) {
        return Operator.in(nameAlias, values);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<T> all = new ArrayList<>();
        all.add(firstValue);
        all.addAll(Arrays.asList(values));
        return Operator.in(nameAlias, all);
    }

    @Override
    public String toString() {
        return nameAlias.getQuery();
    }
}
