/*
 * Binding whose root is a MeMeDraweeView; getRoot returns that stored field, and the class
 * declares no other view fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class ViewImageviewBinding implements ViewBinding {
    @NonNull
    private MeMeDraweeView root;

    @Override
    @NonNull
    public MeMeDraweeView getRoot() {
        return root;
    }
}
