/*
 * Static helpers for a MoreFunction layer that ignore their arguments and return false for both a
 * function code and an operation, meaning not handled.
 */
package app.room.layer;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

public final class MoreFunctionHelper {

    public static boolean handleTriggerFunction(MoreFunction layer, int code) {
        return false;
    }

    public static boolean handleTriggerOperation(MoreFunction layer, LiveRoomJumpType type, LiveRoomActBean activity) {
        return false;
    }
}
