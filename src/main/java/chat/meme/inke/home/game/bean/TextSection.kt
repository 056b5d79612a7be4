/*
 * Holds a text label with a more flag, a navigation type and an optional margin array, and gives
 * it value equality that compares the margin by its contents, not by array identity.
 */
package chat.meme.inke.home.game.bean

class TextSection constructor(
        val text: String,
        val isMore: Boolean,
        val navigationType: Int,
        val margin: Array<Float?>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TextSection
        if (text != other.text) return false
        if (isMore != other.isMore) return false
        if (navigationType != other.navigationType) return false
        // Two null margins count as equal, and one null against one non-null differs; otherwise
        // the arrays must match element by element, so [1f, null] equals a fresh [1f, null].
        margin?.run {
            other.margin?.run {
                if (!margin.contentEquals(other.margin)) return false
            } ?: return false
        } ?: run {
            if (other.margin != null) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + isMore.hashCode()
        result = 31 * result + navigationType
        // Uses contentHashCode to stay consistent with the content-based margin check in equals.
        result = 31 * result + (margin?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TextSection(text=$text, isMore=$isMore, navigationType=$navigationType, margin=${margin?.contentToString()})"
    }

}
