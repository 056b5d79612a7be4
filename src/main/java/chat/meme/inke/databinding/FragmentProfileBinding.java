/*
 * View binding that only returns its stored NestedScrollView root from getRoot, binding no child
 * views.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class FragmentProfileBinding implements ViewBinding {
    @NonNull
    private NestedScrollView root;

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }
}
