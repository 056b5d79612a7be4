/*
 * Final BaseResult subclass that wraps one parsed download result.
 */
package app.downloader;

public final class ResultHolder<T> extends BaseResult<T> {
    public ResultHolder(T value) {
        super(value);
    }
}
