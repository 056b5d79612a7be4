/*
 * Generic holder that exposes a single public, mutable value of type T.
 */
package app.downloader;

public class BaseResult<T> {
    public T value;

    public BaseResult(T t) {
        this.value = t;
    }
}
