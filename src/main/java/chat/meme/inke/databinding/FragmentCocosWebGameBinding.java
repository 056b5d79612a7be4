/*
 * Implements ViewBinding with one rootView field, a CornerFrameLayout, which getRoot returns as
 * the root of this binding's layout.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CornerFrameLayout;

public final class FragmentCocosWebGameBinding implements ViewBinding {
    @NonNull
    private CornerFrameLayout rootView;

    @Override
    @NonNull
    public CornerFrameLayout getRoot() {
        return rootView;
    }

}
