/*
 * Abstract RecyclerView adapter base with no members of its own.
 */
package chat.meme.inke.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseReactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
