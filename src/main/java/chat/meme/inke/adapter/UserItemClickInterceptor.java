/*
 * Callback that receives the uid of a tapped user item.
 */
package chat.meme.inke.adapter;

public interface UserItemClickInterceptor {
    void onItemClick(long uid);
}
