/*
 * Carries a split count plus two nullable lists whose entries may themselves be null.
 */
package chat.meme.inke.home.main

import androidx.annotation.Keep

import chat.meme.inke.bean.response.StreamFeed

@Keep
data class RecommendAnchorResponse(val splitCount: Int,
                                   val list: ArrayList<StreamFeed?>?,//直播
                                   val slideRecommendData: ArrayList<StreamVideoAd?>?//短视频
)
