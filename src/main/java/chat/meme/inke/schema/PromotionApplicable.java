/*
 * Lists who a promotion applies to, each paired with a lowercase string; TYPE_UNKNOWN maps to
 * "unknown".
 */
package chat.meme.inke.schema;

public enum PromotionApplicable {
    /** 未知 */
    TYPE_UNKNOWN("unknown"),
    /** 所有人 */
    TYPE_EVERYONE("everyone"),
    /** 只限主播 */
    TYPE_STREAMER("streamer"),
    /** 只限观众 */
    TYPE_AUDIENCE("audience");

    public static final int size = values().length;

    private final String description;

    PromotionApplicable(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
