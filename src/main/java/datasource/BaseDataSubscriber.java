/*
 * DataSubscriber base that closes the DataSource for its subclasses after the final result and
 * after any failure; cancellation and progress events are ignored.
 */
package datasource;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import javax.annotation.Nonnull;

public abstract class BaseDataSubscriber<T> implements DataSubscriber<T> {

    @Override
    public void onNewResult(@Nonnull DataSource<T> dataSource) {
        // Read before the handler runs, so the close decision reflects the state the result
        // arrived with; intermediate results leave the source open, and finally closes even if the
        // handler throws.
        boolean finished = dataSource.isFinished();
        try {
            handleNewResult(dataSource);
        } finally {
            if (finished) {
                dataSource.close();
            }
        }
    }

    protected abstract void handleNewResult(@Nonnull DataSource<T> dataSource);

    @Override
    public void onFailure(@Nonnull DataSource<T> dataSource) {
        try {
            handleFailure(dataSource);
        } finally {
            dataSource.close();
        }
    }

    protected abstract void handleFailure(@Nonnull DataSource<T> dataSource);

    @Override
    public void onCancellation(@Nonnull DataSource<T> dataSource) {
    }

    @Override
    public void onProgressUpdate(@Nonnull DataSource<T> dataSource) {
    }

}
