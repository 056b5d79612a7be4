/*
 * Lists configuration resource kinds, each with a string key: "giftTheme" for gifts and
 * "sensitiveWords" for banned words.
 */
package chat.meme.inke.schema;

public enum ResourceType {
    /** 礼物配置 */
    TYPE_GIFT("giftTheme"),
    /** BANNED WORDS配置 */
    TYPE_BANNED_WORDS("sensitiveWords");

    public static final int size = values().length;
    private final String description;

    ResourceType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
