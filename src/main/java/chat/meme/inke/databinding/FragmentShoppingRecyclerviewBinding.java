/*
 * Binding whose root is itself the RecyclerView: bind casts the given view and stores that same
 * object as both root and recyclerView.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentShoppingRecyclerviewBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentShoppingRecyclerviewBinding(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static FragmentShoppingRecyclerviewBinding bind(@NonNull View rootView) {
        // Without this check a null would pass the cast, since casting null succeeds in Java, and
        // would be stored as root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a RecyclerView; no child lookup is done.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new FragmentShoppingRecyclerviewBinding(recyclerView, recyclerView);
    }
}
