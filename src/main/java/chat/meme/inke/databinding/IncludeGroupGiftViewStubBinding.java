/*
 * View binding whose root is a GiftSendChoiceGroupView; getRoot returns the stored rootView field
 * with that custom view type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.gift.view.GiftSendChoiceGroupView;

public final class IncludeGroupGiftViewStubBinding implements ViewBinding {
	@NonNull
	private GiftSendChoiceGroupView rootView;

	@Override
	@NonNull
	public GiftSendChoiceGroupView getRoot() {
		return rootView;
	}

}
