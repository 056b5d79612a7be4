/*
 * Holds one numeric code; the data class supplies equals, hashCode, and copy.
 */
package chat.meme.inke.bean

data class LoginOutVerify(var code: Long)
