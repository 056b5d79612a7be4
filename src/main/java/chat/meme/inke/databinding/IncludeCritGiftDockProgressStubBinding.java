/*
 * View binding whose root is a GiftFastCritView; getRoot returns the rootView field with that
 * custom view type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.operate_activity.gift_fast_crit.GiftFastCritView;

public final class IncludeCritGiftDockProgressStubBinding implements ViewBinding {
	@NonNull
	private GiftFastCritView rootView;

	@Override
	@NonNull
	public GiftFastCritView getRoot() {
		return rootView;
	}

}
