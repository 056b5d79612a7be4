/*
 * View binding whose root is a TextStickerContainer; getRoot returns the stored rootView field
 * with that custom container type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.beauty.sticker.TextStickerContainer;

public final class IncludeLabelContainerStubBinding implements ViewBinding {
	@NonNull
	private TextStickerContainer rootView;

	@Override
	@NonNull
	public TextStickerContainer getRoot() {
		return rootView;
	}

}
