/*
 * Pairs a non-null letter with a nullable singerList of strings.
 */
package chat.meme.inke.party.karaoke.media.singer.model

import androidx.annotation.Keep

@Keep
data class SingerDataDTO(val letter: String, val singerList: List<String>?)
