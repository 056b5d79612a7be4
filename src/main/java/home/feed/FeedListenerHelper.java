/*
 * updateFeedText has an empty body, so the listener and both texts are ignored.
 */
package home.feed;

import chat.meme.inke.home.main.OnMainFeedFragmentListener;

public final class FeedListenerHelper {

    public static void updateFeedText(OnMainFeedFragmentListener listener, CharSequence title, CharSequence subtitle) {
    }

}
