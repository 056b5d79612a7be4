/*
 * RecyclerView adapter base whose subclasses must say which positions are header rows.
 */
package chat.meme.inke.party.karaoke.media.singer.list.scroll;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isHeaderPosition(int position);
}
