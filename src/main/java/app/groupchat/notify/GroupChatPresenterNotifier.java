/*
 * Static setters for a GroupChatPresenter covering the mic and speaker switches, member and seat
 * counts, online status, role, lock, follow and mute state. None of the bodies touch the presenter
 * or their other arguments. Each call therefore returns immediately with no effect and keeps no
 * state, needs no particular order, and accepts null.
 */
package app.groupchat.notify;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;

/**
 * GroupChatPresenter 默认方法的空实现
 */
public final class GroupChatPresenterNotifier {

    public static void setMicEnabled(IGroupChatListener.GroupChatPresenter callback, boolean isOn) {
    }

    public static void setSpeakerEnabled(IGroupChatListener.GroupChatPresenter callback, boolean isOn) {
    }


    /**
     * flag, fromUid and toUid are passed in but not read, so no count is updated by this call.
     */
    public static void updateMemberCount(IGroupChatListener.GroupChatPresenter callback,
                                         int flag, long fromUid, long toUid){
    }

    public static void updateOnlineStatus(IGroupChatListener.GroupChatPresenter callback,
                                          int status, int onlineCount){
    }

    public static void setRoleState(IGroupChatListener.GroupChatPresenter callback,
                                    boolean isFollowed, int mic){
    }

    /**
     * somelong and intValue, like isFollowed and mic, are accepted and not read.
     */
    public static void showSeatState(IGroupChatListener.GroupChatPresenter callback,
                                    boolean isFollowed, long somelong,int intValue,int mic){
    }


    public static void setRoomLocked(IGroupChatListener.GroupChatPresenter callback,
                                     long roomId ,boolean isFlag, boolean isEnter){
    }

    public static void setFollowState(IGroupChatListener.GroupChatPresenter callback,
                                      long uid, boolean isFollowed){
    }

    public static void setMuteState(IGroupChatListener.GroupChatPresenter callback,
                                     long uid, boolean isMute){
    }

    /**
     * roomid is an int here while setRoomLocked takes a long roomId; neither body uses it.
     */
    public static void updateSeatCount(IGroupChatListener.GroupChatPresenter callback,
                                      long uid, int roomid,int num){
    }

}
