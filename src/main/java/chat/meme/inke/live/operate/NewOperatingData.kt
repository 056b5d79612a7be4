/*
 * Holds one operating-data payload: a list of room activities, two optional BuffTimeInfo values
 * and a SpeedUpgradCountDown.
 */
package chat.meme.inke.live.operate

import androidx.annotation.Keep

import chat.meme.inke.bean.LiveRoomActBean
import chat.meme.inke.live.operate.buff_time.BuffTimeInfo

@Keep
data class NewOperatingData(
        val multiRoomActivity: List<LiveRoomActBean>,
        var bufferTimeInfo: BuffTimeInfo?,
        var superBufferTimeInfo: BuffTimeInfo?,
        var speedUpgradeCountDown: SpeedUpgradCountDown
)
