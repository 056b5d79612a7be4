// Stand-in for DBFlow's Transaction (DBFlow is not served): runs an ITransaction inside a SQLite
// transaction on the one database thread, then calls success or error on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Transaction {
    /**
     * One queue serves every database in this stub, where DBFlow gives each database its own
     * transaction queue.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final DatabaseDefinition databaseDefinition;
    private final ITransaction transaction;
    private final Success success;
    private final Error error;
    private Future<?> pending;

    Transaction(Builder builder) {
        databaseDefinition = builder.databaseDefinition;
        transaction = builder.transaction;
        success = builder.success;
        error = builder.error;
    }

    static void postToMain(Runnable runnable) {
        synchronized (Transaction.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** Queues the work on the database thread. */
    public void execute() {
        pending = QUEUE.submit(this::executeSync);
    }

    public void cancel() {
        if (pending != null) {
            pending.cancel(false);
        }
    }

    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(transaction);
            if (success != null) {
                postToMain(() -> success.onSuccess(this));
            }
        } catch (Throwable throwable) {
            if (error == null) {
                // With no error callback the Throwable is rethrown unchanged, where DBFlow wraps
                // it in a RuntimeException; when run through execute() it is held by the Future,
                // which nothing here reads.
                throw throwable;
            }
            postToMain(() -> error.onError(this, throwable));
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
