// Stand-in for DBFlow's OrderBy (DBFlow is not served): the sort column and direction of a query.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy {
    private final NameAlias column;
    private boolean ascending = true;

    OrderBy(NameAlias column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public static OrderBy fromProperty(IProperty property) {
        return new OrderBy(property.getNameAlias(), true);
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    String getQuery() {
        return column.getQuery() + (ascending ? " ASC" : " DESC");
    }
}
