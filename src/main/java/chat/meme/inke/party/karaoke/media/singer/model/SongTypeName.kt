/*
 * Pairs an Int type with names in a TreeMap, iterated in key order.
 */
package chat.meme.inke.party.karaoke.media.singer.model

import androidx.annotation.Keep

import java.util.TreeMap

@Keep
data class SongTypeName(val type: Int, val name: TreeMap<String, String>)
