/*
 * Generic callback that reports either loaded data or a failure, each with the same clear flag.
 */
package chat.meme.inke.live.youtube;

public interface YTProviderListener<T> {

  void onDataLoaded(T t, boolean clear);

  void onDataLoadFailed(Throwable t, boolean clear);
}
