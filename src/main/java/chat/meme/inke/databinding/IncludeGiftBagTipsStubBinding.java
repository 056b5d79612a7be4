/*
 * View binding whose root is a BubbleLayout; getRoot returns the stored rootView field with that
 * type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.bubble.BubbleLayout;

public final class IncludeGiftBagTipsStubBinding implements ViewBinding {
	@NonNull
	private BubbleLayout rootView;

	@Override
	@NonNull
	public BubbleLayout getRoot() {
		return rootView;
	}

}
