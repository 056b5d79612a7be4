/*
 * Static entry points for join-view outcomes of a group chat, each taking a
 * GroupChatJoinViewPresenter and usually a server response. Every body is empty, so neither the
 * presenter nor any CodeFpnnResponse is read, and null for either is accepted. There is no shared
 * state, so calls have no required order and repeated calls change nothing.
 */
package app.groupchat.notify;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;

/**
 * GroupChatJoinViewPresenter 默认方法的空实现
 */
public final class GroupChatJoinViewNotifier {

    public static void showJoinApplyList(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                         JoinApplyListResp resp) {
    }

    /**
     * groupId, value and resp are all ignored, so no join-apply result reaches the presenter.
     */
    public static void showJoinApplyResult(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                           long groupId, int value, CodeFpnnResponse resp) {
    }

    public static void showKickResult(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                      long uid, CodeFpnnResponse resp) {
    }

    /**
     * Here the response comes before middleType, unlike the kick and apply-status helpers where it
     * comes last; the body uses neither.
     */
    public static void showBanResult(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                     CodeFpnnResponse resp, long middleType) {
    }

    public static void showApplyStatusResult(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                             int intentType, CodeFpnnResponse resp) {
    }

    public static void notifyJoinViewShown(IGroupChatListener.GroupChatJoinViewPresenter callback) {
    }

    public static void handleJoinResult(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                        CodeFpnnResponse resp) {
    }

    public static void showJoinError(IGroupChatListener.GroupChatJoinViewPresenter callback,
                                     CodeFpnnResponse resp) {
    }
}
