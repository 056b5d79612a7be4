/*
 * Text section model whose equals and hashCode compare padding by array content rather than by
 * reference, as the data-class defaults would; showWhiteBg is left out of both.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import java.util.Arrays

@Keep
data class ExploreTextSection(
    val text: String,
    var isMore: Boolean = false,
    var showWhiteBg: Boolean = false,
    var navigationType: Int = -1,
    val padding: Array<Float>?
) {
    // showWhiteBg is not part of equality or the hash
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExploreTextSection

        if (text != other.text) return false
        if (isMore != other.isMore) return false
        if (navigationType != other.navigationType) return false
        if (padding != null) {
            if (other.padding == null) return false
            // Arrays.equals compares element by element, so two separate arrays holding the same
            // floats count as equal.
            if (!Arrays.equals(padding, other.padding)) return false
        } else if (other.padding != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + isMore.hashCode()
        result = 31 * result + navigationType
        // A null padding adds 0, which matches equals treating two null paddings as equal.
        result = 31 * result + (if (padding != null) Arrays.hashCode(padding) else 0)
        return result
    }
}
