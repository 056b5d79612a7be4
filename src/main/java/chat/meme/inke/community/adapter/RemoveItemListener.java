/*
 * Lets a view holder ask its owner to remove the item at an adapter position.
 */
package chat.meme.inke.community.adapter;

public interface RemoveItemListener {
    void onRemove(int position);
}
