/*
 * Groups two static entry points that accept a portrait-change listener, one of which also takes
 * preloaded share data.
 */
package app.drawable;

import chat.meme.inke.live.user_card.OnChangePortraitListener;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;

public final class PortraitListeners {
    public static void registerPortraitListener(OnChangePortraitListener listener) {
    }

    public static void registerPortraitListenerWithData(OnChangePortraitListener listener, PrettyPreLoadData.ShareInfo2 data) {
    }
}
