/*
 * Lists what a search targets: users or topics.
 */
package chat.meme.inke.schema;

public enum SearchType {
    SEARCH_USER, /** 搜索用户 */
    SEARCH_TOPIC; /** 搜索话题 */
}
