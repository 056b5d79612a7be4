/*
 * Implements ViewBinding over a ScrollView root, which getRoot returns from the rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeCommonRuleBinding implements ViewBinding {
	@NonNull
	private ScrollView rootView;

	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

}
