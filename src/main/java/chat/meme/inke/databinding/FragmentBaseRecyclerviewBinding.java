/*
 * Implements ViewBinding where the root itself is a RecyclerView; getRoot returns the rootView
 * field with that type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentBaseRecyclerviewBinding implements ViewBinding {
    @NonNull
    private RecyclerView rootView;

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }
}
