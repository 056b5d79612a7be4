package chat.meme.inke.groupchat.presenter.listener;

/**
 * Seat and party-video interactions the chat view forwards to its host.
 */
public interface OnGroupChatClickListener {
    boolean isMuteBySelf(long userId);

    boolean isMuteByPerform(long userId);

    void onChatClick(int index);

    void onPartyVideoMoreClick();

    void onPartyVideoQuite(long uid);

    void onPartyALlMute(long uid);

    void onPartyVideoSwitch(boolean videoModel);

    boolean isGuest();
}
