/*
 * Data holder grouping three LiveRoomActBean lists; @Keep stops code shrinking from removing or
 * renaming it.
 */
package chat.meme.inke.operate_activity.bean

import androidx.annotation.Keep
import chat.meme.inke.bean.LiveRoomActBean

@Keep
data class BottomOperateResponse(
    val others: ArrayList<LiveRoomActBean>,
    val coinGame: ArrayList<LiveRoomActBean>,
    val selfGame: ArrayList<LiveRoomActBean>,
)
