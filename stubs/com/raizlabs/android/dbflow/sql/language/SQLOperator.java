// Stand-in for DBFlow's SQLOperator (DBFlow is not served): a condition that writes itself into
// SQL with ? placeholders and adds its values to the bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
