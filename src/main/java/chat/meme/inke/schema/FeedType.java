/*
 * Lists feed kinds; HOT is the only one defined.
 */
package chat.meme.inke.schema;

public enum FeedType {
    HOT  /** 官方推荐 */
}
