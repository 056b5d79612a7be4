/*
 * Implements ViewBinding over a LinearLayout root, returned as a LinearLayout by getRoot from
 * rootView.
 */
package chat.meme.inke.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeDayUserTaskBinding implements ViewBinding {
	@NonNull
	private LinearLayout rootView;

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

}
