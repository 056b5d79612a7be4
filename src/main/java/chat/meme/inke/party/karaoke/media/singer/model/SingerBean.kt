/*
 * Wraps a nullable list of SingerDataDTO groups, kept from shrinking.
 */
package chat.meme.inke.party.karaoke.media.singer.model

import androidx.annotation.Keep

@Keep
data class SingerBean(val singerData: List<SingerDataDTO>?)
