/*
 * Heartbeat response data; @Keep stops shrinkers from removing or renaming its fields.
 */
package chat.meme.inke.live.friends

import androidx.annotation.Keep

@Keep
data class HeartbeatInfo(
        val list: List<String>,
        val onlineNum: Int,
        val pkSupported: Int)
