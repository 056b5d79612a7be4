/*
 * Data source meant to be put into a failed state; setFailure rejects a null throwable through
 * Checks before passing it on.
 */
package datasource;

import com.facebook.datasource.AbstractDataSource;

import common.Checks;

public class FailedDataSource<T> extends AbstractDataSource<T> {

    private FailedDataSource() {
    }

    public static <T> FailedDataSource<T> create() {
        return new FailedDataSource<>();
    }

    @Override
    public boolean setFailure(Throwable t) {
        return super.setFailure(Checks.checkNotNull(t));
    }

}
