/*
 * Static hooks for page-scroll start and finish that take a PagedView.OnPageScrollListener and
 * return without using it.
 */
package chat.meme.inke.view;

public final class PageScrollListenerBridge {
    public static void onPageScrollStarted(PagedView.OnPageScrollListener listenerImpl) {
    }

    public static void onPageScrollFinished(PagedView.OnPageScrollListener listenerImpl) {
    }
}
