/*
 * View binding that only returns its stored ScrollView root from getRoot, binding no child views.
 */
package chat.meme.inke.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentSettingFamilyBadgeBinding implements ViewBinding {
    @NonNull
    private ScrollView root;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
