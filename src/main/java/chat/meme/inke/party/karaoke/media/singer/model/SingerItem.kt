/*
 * Immutable row value holding a name, an Int type and a showLine flag.
 */
package chat.meme.inke.party.karaoke.media.singer.model

import androidx.annotation.Keep

@Keep
data class SingerItem(val name: String, val type: Int, val showLine: Boolean)
