/*
 * Adds nothing to RoomNormalOperateView except a constructor that takes only a context and passes
 * it straight to the parent.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.meme.inke.operate_activity.room_view.normal.RoomNormalOperateView;

public class BetOperateView extends RoomNormalOperateView {
    public BetOperateView(@NonNull Context context) {
        super(context);
    }
}
