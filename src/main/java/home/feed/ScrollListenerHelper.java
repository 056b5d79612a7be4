/*
 * Fixed answers for the main scroll listener: dispatchScroll drops the event, and both scroll
 * checks return constants without reading the listener, so callers always see scrolling up allowed
 * and scrolling down refused.
 */
package home.feed;

import android.view.MotionEvent;

import chat.meme.inke.home.main.OnMainScrollListener;

public final class ScrollListenerHelper {

    public static void dispatchScroll(OnMainScrollListener listener, MotionEvent event) {
        // do nothing
    }

    /**
     * @return always false
     */
    public static boolean canScrollDown(OnMainScrollListener listener) {
        return false;
    }

    /**
     * @return always true
     */
    public static boolean canScrollUp(OnMainScrollListener listener) {
        return true;
    }
}
