/*
 * Binding whose root is a CoordinatorLayout; getRoot returns the stored field directly, and the
 * class declares no child view fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewLiveFeedBinding implements ViewBinding {
    @NonNull
    private CoordinatorLayout root;

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }
}
