/*
 * Describes a picture resource with Int expire_day, id, price and shop_show, a required pic1,
 * optional pic2, and two sorted nullable maps.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep
import java.util.TreeMap

@Keep
data class PicResModel(
        val expire_day: Int,
        val id: Int,
        val name: TreeMap<String, String>?,
        val pic1: String,
        val pic2: String?,
        val price: Int,
        val shop_show: Int,
        val click_btn_tip: TreeMap<String, String>?
)
