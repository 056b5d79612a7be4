/*
 * View binding whose root is a ReChargeGiftBannerView; getRoot returns the stored rootView field
 * with that specific view type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.pay.firstcharge.ReChargeGiftBannerView;

public final class IncludeFirstChargeStubBinding implements ViewBinding {
	@NonNull
	private ReChargeGiftBannerView rootView;

	@Override
	@NonNull
	public ReChargeGiftBannerView getRoot() {
		return rootView;
	}

}
