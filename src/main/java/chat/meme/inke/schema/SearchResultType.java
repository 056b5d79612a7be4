/*
 * Lists result detail levels; TYPE_BRIEF maps to the string "short" and TYPE_FULL to "full".
 */
package chat.meme.inke.schema;

public enum SearchResultType {
    /** 短结果 */
    TYPE_BRIEF("short"),
    /** 长结果 */
    TYPE_FULL("full");

    public static final int size = values().length;

    private final String description;

    SearchResultType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
