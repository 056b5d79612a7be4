package family

import android.graphics.Color

/**
 * The family badge colours: each badge colour with the border drawn around it when chosen, the
 * lighter card colour of the family card and the darker shadow of the name background. DEFAULT is
 * the colour of a family that chose none.
 */
enum class ColorUtils(val color: String, val border: String, val card: String, val shadow: String) {
    DEFAULT("#c8aefd", "#8f6be0", "#efe7ff", "#9a7fd6"),
    PINK("#ffa3c4", "#e0668f", "#ffe6ef", "#d9799c"),
    ORANGE("#ffc38a", "#e08c3c", "#fff0e0", "#d99a5e"),
    YELLOW("#ffe07a", "#d6b02c", "#fff8db", "#ccad4a"),
    GREEN("#9be3a8", "#4fb864", "#e5f8e8", "#6db87a"),
    CYAN("#8de0e0", "#3fb3b3", "#e1f7f7", "#5fb0b0"),
    BLUE("#9cc4ff", "#4f86e0", "#e5efff", "#6f95d6"),
    PURPLE("#b99cff", "#7d56e0", "#ece5ff", "#8a6fd6"),
    RED("#ff9c9c", "#e05656", "#ffe5e5", "#d66f6f"),
    GREY("#c4c4cc", "#8a8a94", "#f0f0f3", "#9a9aa3");

    companion object {
        private fun find(color: String?): ColorUtils =
            values().firstOrNull { it.color.equals(color, ignoreCase = true) } ?: DEFAULT

        @JvmStatic
        fun getDefaultColor(): String = DEFAULT.color

        @JvmStatic
        fun getColorList(): List<String> = values().map { it.color }

        /** The colour itself when it can be drawn, else the default colour. */
        @JvmStatic
        fun parseColor(color: String?): String {
            if (color.isNullOrBlank()) return DEFAULT.color
            return try {
                Color.parseColor(color)
                color
            } catch (e: IllegalArgumentException) {
                DEFAULT.color
            }
        }

        @JvmStatic
        fun getBorderColor(color: String?): String = find(color).border

        @JvmStatic
        fun getCardColor(color: String?): String = find(color).card

        @JvmStatic
        fun convertColor(color: String?): String = find(color).card

        @JvmStatic
        fun getColorValue(color: String?): String = find(color).card

        @JvmStatic
        fun getShadowColor(color: String?): String = find(color).shadow
    }
}
