/*
 * Two hooks, each returning a boolean: one keyed by an int code, one by a jump type and an
 * activity bean.
 */
package chat.meme.inke.live.core.layer;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

public interface MoreFunction {
    boolean onTriggerFunction(int code);

    boolean onTriggerOperation(LiveRoomJumpType type, LiveRoomActBean actBean);
}
