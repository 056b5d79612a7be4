/*
 * Implements ViewBinding with one rootView field, a NestedScrollView, which getRoot returns as the
 * root of this binding's layout.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class FragmentConcertBinding implements ViewBinding {
    @NonNull
    private NestedScrollView rootView;

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

}
