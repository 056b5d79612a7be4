/*
 * A single-field data class that wraps a numeric code value.
 */
package chat.meme.inke.bean

data class RestoreAccount(var code: Long)
