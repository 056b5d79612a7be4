/*
 * Response for a hot gift increase, holding gift count, expiry in UTC seconds and a nullable
 * roomDayLimit, and extending CodeFpnnResponse.
 */
package chat.meme.inke.family.model

import androidx.annotation.Keep
import chat.meme.inke.bean.response.CodeFpnnResponse

@Keep
data class IncreaseHotGiftResp(
        val giftCnt: Int,
        val giftExpireUtcSec: Long,
        val roomDayLimit: Boolean?
) : CodeFpnnResponse()
