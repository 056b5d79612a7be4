/*
 * Implements ViewBinding over a BaseContainerLayout root, and getRoot returns the rootView field
 * typed as that container.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.infrastructure.ui.BaseContainerLayout;

public final class FragmentBaseViewBinding implements ViewBinding {
    @NonNull
    private BaseContainerLayout rootView;

    @Override
    @NonNull
    public BaseContainerLayout getRoot() {
        return rootView;
    }
}
