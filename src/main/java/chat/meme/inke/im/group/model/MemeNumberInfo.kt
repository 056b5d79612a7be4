/*
 * Mutable profile record for one member; every property is var, so equals and hashCode follow the
 * current values.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class MemeNumberInfo(var gender: Int,
                          var nickName: String?,
                          var portraitUrl: String?,
                          var level: Int,
                          var uid: Long,
                          var isAdmin: Int,
                          var userRole: Int,
                          var noble: Int,
                          var performLevel: Int,
                          var description: String?)
