/*
 * Static helpers that take an OnGroupChatClickListener and never read it. The three permission
 * checks answer false whatever the listener or level, and the four click callbacks return at once,
 * so no state is kept and calls need no order.
 */
package app.groupchat.notify;

import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;

/**
 * OnGroupChatClickListener 默认方法的空实现
 */
public final class GroupChatClickNotifier {

    /**
     * The answer is false even for a null listener, because the argument is never dereferenced.
     */
    public static boolean isClickEnabled(OnGroupChatClickListener listener) {
        return false;
    }

    public static boolean canEnterGroup(OnGroupChatClickListener listener, long level) {
        return false;
    }

    public static boolean canOpenMember(OnGroupChatClickListener listener, long level) {
        return false;
    }

    public static void onClickTab(OnGroupChatClickListener listener, int id) {
    }

    public static void onClickGroup(OnGroupChatClickListener listener, long groupId) {
    }

    public static void onClickAvatar(OnGroupChatClickListener listener) {
    }

    public static void onClickMember(OnGroupChatClickListener listener, long uid) {
    }

    public static void onClickMute(OnGroupChatClickListener listener, boolean checked) {
    }
}
