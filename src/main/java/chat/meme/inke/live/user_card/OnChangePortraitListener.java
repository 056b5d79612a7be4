/*
 * Callback with a no-op default for portrait changes and a required method for opening share info.
 */
package chat.meme.inke.live.user_card;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;

public interface OnChangePortraitListener {
    default void onChangePortrait() {
    }
    void onOpenShare(PrettyPreLoadData.ShareInfo2 shareInfo);
}
