/*
 * Lists promotion progress states, each paired with a camel-case string such as "notStarted" or
 * "inProgress".
 */
package chat.meme.inke.schema;

public enum PromotionStatus {
    /** 未知 */
    STATUS_UNKNOWN("unknown"),
    /** 未开始 */
    STATUS_NOT_START("notStarted"),
    /** 进行中 */
    STATUS_IN_PROGRESS("inProgress"),
    /** 已达成 */
    STATUS_ACHIEVED("achieved");

    public static final int size = values().length;

    private final String description;

    PromotionStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
