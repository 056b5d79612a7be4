// Stand-in for DBFlow's Select (DBFlow is not served): the columns (or the row count) a query reads.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty[] properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        // When counting, the properties are ignored and COUNT(*) is always read, unlike DBFlow's
        // selectCountOf, which counts the given columns.
        if (count) {
            return "SELECT COUNT(*)";
        }
        if (properties == null || properties.length == 0) {
            return "SELECT *";
        }
        StringBuilder query = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            query.append(i == 0 ? "" : ",").append(properties[i].getNameAlias().getQuery());
        }
        return query.toString();
    }
}
