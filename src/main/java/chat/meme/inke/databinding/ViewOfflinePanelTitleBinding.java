/*
 * Binding whose root is a single TextView; getRoot returns the stored field directly, and no other
 * views are held.
 */
package chat.meme.inke.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewOfflinePanelTitleBinding implements ViewBinding {
    @NonNull
    private TextView root;

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }
}
