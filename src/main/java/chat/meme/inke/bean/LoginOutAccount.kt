/*
 * A data class that carries only a numeric code, with generated equality and copy.
 */
package chat.meme.inke.bean

data class LoginOutAccount(var code: Long)
