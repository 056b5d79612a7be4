/*
 * Placeholder holder with no behaviour of its own, wrapping whatever item view it is given.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
