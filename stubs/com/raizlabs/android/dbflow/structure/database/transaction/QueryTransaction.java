// Stand-in for DBFlow's QueryTransaction (DBFlow is not served): runs a query on the database
// thread and hands its rows to the callbacks on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class QueryTransaction<T> implements ITransaction {

    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, @NonNull List<T> tResult);
    }

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, @Nullable T tResult);
    }

    private final Where<T> query;
    private final QueryResultListCallback<T> listCallback;
    private final QueryResultSingleCallback<T> singleCallback;

    public QueryTransaction(Where<T> query, QueryResultListCallback<T> listCallback,
                            QueryResultSingleCallback<T> singleCallback) {
        this.query = query;
        this.listCallback = listCallback;
        this.singleCallback = singleCallback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        // With both callbacks set, this stub runs the query twice, once for the list and once for
        // a single row, where DBFlow reads both from one query result.
        if (listCallback != null) {
            List<T> list = query.queryList();
            Transaction.postToMain(() -> listCallback.onListQueryResult(this, list));
        }
        if (singleCallback != null) {
            T single = query.querySingle();
            Transaction.postToMain(() -> singleCallback.onSingleQueryResult(this, single));
        }
    }
}
