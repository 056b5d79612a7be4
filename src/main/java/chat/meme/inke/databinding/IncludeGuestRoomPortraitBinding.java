/*
 * View binding with a HorizontalScrollView root; getRoot returns the stored rootView field typed
 * as HorizontalScrollView, not View.
 */
package chat.meme.inke.databinding;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeGuestRoomPortraitBinding implements ViewBinding {
	@NonNull
	private HorizontalScrollView rootView;

	@Override
	@NonNull
	public HorizontalScrollView getRoot() {
		return rootView;
	}

}
