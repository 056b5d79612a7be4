/*
 * Wraps an item view in a RecyclerView holder without binding any data.
 */
package chat.meme.inke.feedhot.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceHolder extends RecyclerView.ViewHolder {
    public SpaceHolder(@NonNull View itemView) {
        super(itemView);
    }
}
