/*
 * Lists relationship statuses with no extra data; size gives the constant count, which is five.
 */
package chat.meme.inke.schema;

public enum Relationship {
    RELATIONSHIP_SECRET, /** 保密 */
    RELATIONSHIP_SINGLE, /** 单身 */
    RELATIONSHIP_IN_RELATIONSHIP, /** 恋爱中 */
    RELATIONSHIP_MARRIED, /** 已婚 */
    RELATIONSHIP_HOMO; /** 同性恋 */

    public static final int size = values().length;
}
