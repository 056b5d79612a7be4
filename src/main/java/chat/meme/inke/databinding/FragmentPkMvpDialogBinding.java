/*
 * View binding that only returns its stored root, typed as a plain View, from getRoot.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPkMvpDialogBinding implements ViewBinding {
    @NonNull
    private View root;

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
