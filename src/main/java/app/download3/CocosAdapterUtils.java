/*
 * Its one static method takes a listener and an interaction list and does nothing with either.
 */
package app.download3;

import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.OnCocosAdapterListener;

public final class CocosAdapterUtils {
    public static void notifyInteractionList(OnCocosAdapterListener listener, InteractionListInfo list) {
    }
}
