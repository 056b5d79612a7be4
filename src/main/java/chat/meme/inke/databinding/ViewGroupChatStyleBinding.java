/*
 * Binding whose root is a RecyclerView; getRoot returns the stored root field directly, and the
 * class declares no child view fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ViewGroupChatStyleBinding implements ViewBinding {
    @NonNull
    private RecyclerView root;

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }
}
