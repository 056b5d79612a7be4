// Stand-in for DBFlow's AsyncQuery (DBFlow is not served): runs a query on the database thread;
// a select hands its rows to the callbacks on the main thread, an update or delete just runs.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class AsyncQuery<T> {
    private final Where<T> query;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;
    private Transaction.Error error;
    private Transaction transaction;

    public AsyncQuery(Where<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        singleCallback = callback;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    public void execute() {
        ITransaction work = listCallback == null && singleCallback == null
                ? query::execute
                : new QueryTransaction<>(query, listCallback, singleCallback);
        transaction = FlowManager.getDatabase(query.getTable()).beginTransactionAsync(work).error(error).build();
        transaction.execute();
    }

    public void cancel() {
        if (transaction != null) {
            transaction.cancel();
        }
    }
}
