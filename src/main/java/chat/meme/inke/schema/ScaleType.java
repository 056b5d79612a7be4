/*
 * Lists image scaling modes, each paired with a short string; SCALE_BY_WIDTH scales by width while
 * keeping the aspect ratio, and NO_SCALE keeps the original size.
 */
package chat.meme.inke.schema;

public enum ScaleType {
    /** 未知 */
    UNKNOWN("unknown"),
    /** 宽度自适应高度等比缩放 */
    SCALE_BY_WIDTH("width"),
    /** 高度自适应宽度等比缩放 */
    SCALE_BY_HEIGHT("height"),
    /** 原图 */
    NO_SCALE("original"),
    /** 高度拉伸撑满屏幕 */
    FIT_SCREEN("fit");

    public static final int size = values().length;

    private final String description;

    ScaleType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
