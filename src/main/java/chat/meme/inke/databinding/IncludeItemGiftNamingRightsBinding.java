/*
 * Implements ViewBinding over a Fresco SimpleDraweeView root; getRoot returns the stored rootView
 * field with that type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public final class IncludeItemGiftNamingRightsBinding implements ViewBinding {
	@NonNull
	private SimpleDraweeView rootView;

	@Override
	@NonNull
	public SimpleDraweeView getRoot() {
		return rootView;
	}

}
