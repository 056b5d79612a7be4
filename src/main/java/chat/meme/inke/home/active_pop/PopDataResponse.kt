/*
 * A @Keep data class wrapping a list of PopData entries, kept from shrinker renaming.
 */
package chat.meme.inke.home.active_pop

import androidx.annotation.Keep

@Keep
data class PopDataResponse(val popupList: List<PopData>)
