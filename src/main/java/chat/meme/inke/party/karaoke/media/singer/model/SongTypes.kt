/*
 * Holds a nullable list of SongTypeName entries, null unless one is passed.
 */
package chat.meme.inke.party.karaoke.media.singer.model

import androidx.annotation.Keep

@Keep
data class SongTypes(val list: List<SongTypeName>? = null)
