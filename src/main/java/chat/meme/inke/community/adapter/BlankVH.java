/*
 * Wraps a row view with no data binding or click handling of its own.
 */
package chat.meme.inke.community.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BlankVH extends RecyclerView.ViewHolder {
    public BlankVH(@NonNull View itemView) {
        super(itemView);
    }
}
