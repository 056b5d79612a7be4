/*
 * Click and mute-state callbacks that all have defaults. Queries return false and events do
 * nothing, so an implementer overrides only what it needs.
 */
package chat.meme.inke.groupchat.presenter.listener;

public interface OnGroupChatClickListener {
    default boolean isMuteBySelf(long userId) {
        return false;
    }

    default boolean isMuteByPerform(long userId) {
        return false;
    }

    default void onChatClick(int index) {
    }

    default void onPartyVideoMoreClick() {
    }

    default void onPartyVideoQuite(long uid) {
    }

    default void onPartyALlMute(long uid) {
    }

    default void onPartyVideoSwitch(boolean videoModel) {
    }

    default boolean isGuest() {
        return false;
    }
}
