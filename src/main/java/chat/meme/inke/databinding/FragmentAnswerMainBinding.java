/*
 * Implements ViewBinding for a ScrollView root, with getRoot returning the rootView field typed as
 * ScrollView.
 */
package chat.meme.inke.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentAnswerMainBinding implements ViewBinding {
    @NonNull
    private ScrollView rootView;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
