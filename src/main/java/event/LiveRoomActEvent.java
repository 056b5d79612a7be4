package event;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

/**
 * Asks the live room to open an activity entry of the given jump type.
 */
public class LiveRoomActEvent {
    public LiveRoomJumpType jumpType;
    public LiveRoomActBean bean;

    public LiveRoomActEvent(LiveRoomJumpType jumpType, LiveRoomActBean bean) {
        this.jumpType = jumpType;
        this.bean = bean;
    }
}
