/*
 * Implements ViewBinding over a MeMeDraweeView root; getRoot returns the stored rootView field
 * with that type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenvonor.meme.common.image.MeMeDraweeView;

public final class IncludeGiftHdStubBinding implements ViewBinding {
	@NonNull
	private MeMeDraweeView rootView;

	@Override
	@NonNull
	public MeMeDraweeView getRoot() {
		return rootView;
	}

}
