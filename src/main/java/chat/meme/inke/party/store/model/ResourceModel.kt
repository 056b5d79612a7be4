/*
 * Pairs a list of sale ids with a list of activity ids.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class ResourceModel(val saleIdList: List<Int>, val activityIdList: List<Int>)
