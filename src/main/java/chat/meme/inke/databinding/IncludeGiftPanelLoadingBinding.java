/*
 * Wraps an inflated view that has a ProgressBar and a TextView below it. bind looks both up by id,
 * in that order, and builds the binding only when both exist; otherwise it throws a
 * NullPointerException naming the first missing id. The private constructor stores the root and
 * both views in final fields for later use.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chika.live.R;

public final class IncludeGiftPanelLoadingBinding implements ViewBinding {
	@NonNull
	private final View rootView;

	@NonNull
	public final ProgressBar loadingBar;

	@NonNull
	public final TextView loadingText;

	private IncludeGiftPanelLoadingBinding(@NonNull View rootView,
			@NonNull ProgressBar loadingBar, @NonNull TextView loadingText) {
		this.rootView = rootView;
		this.loadingBar = loadingBar;
		this.loadingText = loadingText;
	}

	@Override
	@NonNull
	public View getRoot() {
		return rootView;
	}

	@NonNull
	public static IncludeGiftPanelLoadingBinding bind(@NonNull View rootView) {
		// Looks up every child view; the id of the first missing one is reported.
		int id;
		missingId: {
			// The ids looked up are gift_loading_pb and gift_loading_tv, which do not match the
			// field names loadingBar and loadingText.
			id = R.id.gift_loading_pb;
			ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, R.id.gift_loading_pb);
			if (loadingBar == null) {
				break missingId;
			}

			id = R.id.gift_loading_tv;
			TextView loadingText = ViewBindings.findChildViewById(rootView, R.id.gift_loading_tv);
			if (loadingText == null) {
				break missingId;
			}

			// rootView is passed on as a plain View with no cast, so a root of any view type is
			// accepted.
			return new IncludeGiftPanelLoadingBinding(rootView, loadingBar, loadingText);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}
