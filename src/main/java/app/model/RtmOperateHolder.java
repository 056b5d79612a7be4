/*
 * Pairs an RTMMessage with a LiveRoomJumpType in public mutable fields, both taken as given by the
 * constructor.
 */
package app.model;

import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

public class RtmOperateHolder {
    public RTMMessage message;
    public LiveRoomJumpType data;

    public RtmOperateHolder(RTMMessage message, LiveRoomJumpType data) {
        this.message = message;
        this.data = data;
    }
}
