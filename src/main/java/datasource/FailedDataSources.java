/*
 * Factory helpers that return data sources already in a failed state.
 */
package datasource;

import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;

public class FailedDataSources {

    public static <T> DataSource<T> failedDataSource(Throwable throwable) {
        FailedDataSource<T> failedDataSource = FailedDataSource.create();
        failedDataSource.setFailure(throwable);
        return failedDataSource;
    }

    /**
     * Each get() builds a fresh failed source, so a consumer closing its source does not affect
     * the others; all of them share the same throwable.
     */
    public static <T> Supplier<DataSource<T>> failedDataSourceSupplier(final Throwable throwable) {
        return new Supplier<DataSource<T>>() {
            @Override
            public DataSource<T> get() {
                return FailedDataSources.failedDataSource(throwable);
            }
        };
    }

}
