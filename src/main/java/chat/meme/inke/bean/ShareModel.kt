/*
 * Data for sharing: a link, photo and cover URL lists, a type, and text. @Keep protects it from
 * code shrinking.
 */
package chat.meme.inke.bean

import androidx.annotation.Keep

@Keep
data class ShareModel(var shareUrl: String?, var photoUrls: MutableList<String>?, var mtype: Int = 0, var covers: MutableList<String>?,
                      var content: String?)
