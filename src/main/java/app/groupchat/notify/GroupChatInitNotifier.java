/*
 * Static helpers keyed on an IGroupChatInitListener that never touch it. Both queries answer
 * false, and every lifecycle, network, loading and radio-room notification returns immediately.
 * The callback and any payload may be null, and calls may come in any order, since nothing is
 * stored between them.
 */
package app.groupchat.notify;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

/**
 * IGroupChatInitListener 默认方法的空实现
 */
public final class GroupChatInitNotifier {

    /**
     * The result is fixed at false; neither the callback nor any other state is consulted.
     */
    public static boolean isInitReady(IGroupChatInitListener callback) {
        return false;
    }

    public static boolean isAllMute(IGroupChatInitListener callback) {
        return false;
    }

    public static void notifyInitStarted(IGroupChatInitListener callback) {
    }

    public static void notifyInitFinished(IGroupChatInitListener callback, boolean initializing) {
    }

    public static void notifyInitCancelled(IGroupChatInitListener callback) {
    }

    /**
     * The response and the userChat flag are accepted but dropped, so nothing is forwarded to the
     * callback.
     */
    public static void notifyRadioRoomInfo(IGroupChatInitListener callback,
                                           RadioRoomInfoResponse response,
                                           boolean userChat) {
    }

    public static void notifyInitRetry(IGroupChatInitListener callback) {
    }

    public static void notifyInitError(IGroupChatInitListener callback, int errorCode) {
    }

    public static void notifyNetworkChanged(IGroupChatInitListener callback, boolean connected) {
    }

    public static void notifyLoadingChanged(IGroupChatInitListener callback, boolean loading) {
    }
}
