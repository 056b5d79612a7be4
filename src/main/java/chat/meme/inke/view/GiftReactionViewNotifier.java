/*
 * Final class exposing one static hook that accepts a GiftReactionView child-change listener.
 */
package chat.meme.inke.view;

public final class GiftReactionViewNotifier {

    public static void notifyChildChanged(GiftReactionView.OnChildChangeListener listener) {
    }
}
