/*
 * Lists how a promotion is shown, each paired with a short string; for example,
 * TYPE_INLINE_MESSAGE maps to "msg".
 */
package chat.meme.inke.schema;

public enum PromotionType {
    /** 未知 */
    TYPE_UNKNOWN("unknown"),
    /** 房间内公屏 */
    TYPE_INLINE_MESSAGE("msg"),
    /** 房间内弹框 */
    TYPE_POPUP("popup"),
    /** 独立页面 */
    TYPE_BROWSER("browser");

    public static final int size = values().length;

    private final String description;

    PromotionType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
