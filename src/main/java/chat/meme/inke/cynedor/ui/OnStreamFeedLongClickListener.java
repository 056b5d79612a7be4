/*
 * Callback for a long press on a stream feed row, carrying holder, feed, position and op.
 */
package chat.meme.inke.cynedor.ui;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.response.StreamFeed;

public interface OnStreamFeedLongClickListener {
    void onStreamFeedLongClick(RecyclerView.ViewHolder viewHolder, StreamFeed streamFeed, int position, Integer op);
}
