/*
 * Callback for paged search: a loaded page with its refresh flag, or a failure.
 */
package chat.meme.inke.live.youtube.search;

public interface IYTSearchProvider<T> {
    void onDataLoaded(T t, boolean refresh);

    void onDataLoadFail(Throwable e);
}
