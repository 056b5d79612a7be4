/*
 * View for room operation items that keeps the parent's context constructor but replaces initView
 * with an empty body.
 */
package room.operate;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.meme.inke.operate_activity.room_view.normal.RoomNormalOperateView;

public class RoomOperateView extends RoomNormalOperateView {
    public RoomOperateView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
    }

}
