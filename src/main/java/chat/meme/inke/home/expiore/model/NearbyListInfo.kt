package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep

/**
 * 在线用户的扩展信息
 */
@Keep
data class NearbyListInfo(
    val age: Int,
    var call: Int,
    val distance: String,
    val gender: Int,
    val isLiving: Int,
    var online: Int,
    val lastVisitTime: Int,
    val level: Int,
    val nickName: String,
    val portraitUrl: String,
    val uid: Int,
    val userRole: Int,
    val content: String,
    val streamType: Int
)
