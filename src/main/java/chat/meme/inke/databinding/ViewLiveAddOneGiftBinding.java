/*
 * Binding typed to a plain View root; getRoot returns the stored field, and the class declares
 * nothing else.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLiveAddOneGiftBinding implements ViewBinding {
    @NonNull
    private View root;

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
