/*
 * Callback for bottom operate views: onItemClick carries the clicked jump type and bean, while the
 * reload and red-point hooks are optional no-ops.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;

/**
 * 房间底部操作回调
 */
public interface OnBottomOperateClickListener {
    default void reloadOperate() {
    }

    void onItemClick(LiveRoomJumpType code, LiveRoomActBean bean);

    default void onUpdateRedPoint() {
    }
}
