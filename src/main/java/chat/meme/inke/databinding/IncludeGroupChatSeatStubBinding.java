/*
 * Implements ViewBinding whose root is a SeatView; getRoot returns the stored rootView field with
 * that type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.groupchat.ui.SeatView;

public final class IncludeGroupChatSeatStubBinding implements ViewBinding {
	@NonNull
	private SeatView rootView;

	@Override
	@NonNull
	public SeatView getRoot() {
		return rootView;
	}

}
