package model;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

/**
 * Asks the live room to open the game entry of the given jump type.
 */
public class AutoOpenGameEvent {
    private final LiveRoomJumpType jumpType;
    private final LiveRoomActBean extra;

    public AutoOpenGameEvent(LiveRoomJumpType jumpType, LiveRoomActBean extra) {
        this.jumpType = jumpType;
        this.extra = extra;
    }

    public LiveRoomJumpType getJumpType() {
        return jumpType;
    }

    public LiveRoomActBean getExtra() {
        return extra;
    }
}
