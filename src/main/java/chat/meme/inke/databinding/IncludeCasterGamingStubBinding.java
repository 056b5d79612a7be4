/*
 * Binds a caster-side layout whose ConstraintLayout root holds thirteen child views: ten TextViews
 * and plain Views, one Space and one EditText. The static bind method finds each child by resource
 * id, in field order, and passes them all to the private constructor. The constructor stores them
 * in final fields, so a binding's views cannot be swapped out later. If any lookup returns null,
 * bind builds no binding and throws a NullPointerException that names the first missing id.
 * getRoot hands back the ConstraintLayout that bind cast from its argument.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chika.live.R;

public final class IncludeCasterGamingStubBinding implements ViewBinding {
	/**
	 * Typed as ConstraintLayout so getRoot can return the narrower type; bind fills it by casting
	 * the view it was given.
	 */
	@NonNull
	private final ConstraintLayout rootView;

	/**
	 * Every public view field is non-null once bind returns, because bind throws before
	 * constructing if any lookup fails.
	 */
	@NonNull
	public final TextView gamingIncomeSubTv;

	@NonNull
	public final TextView gamingIncomeTv;

	@NonNull
	public final Space gamingInfoBottomSpace;

	@NonNull
	public final View gamingInfoSplit;

	@NonNull
	public final TextView gamingLiveDurationTitleTv;

	@NonNull
	public final TextView gamingLiveDurationTv;

	@NonNull
	public final View gamingLiveIndicator;

	@NonNull
	public final View gamingLiveInfoBg;

	/**
	 * The one EditText field; because bind assigns its lookup to an EditText, a view with this id
	 * but another type fails with a ClassCastException, not the missing-view message.
	 */
	@NonNull
	public final EditText gamingLiveTitleEt;

	@NonNull
	public final TextView gamingNewFansCountTv;

	@NonNull
	public final TextView gamingNewFansSubTv;

	@NonNull
	public final TextView gamingViewerCountTv;

	@NonNull
	public final TextView gamingViewerSubTv;

	/**
	 * Private, so instances come only from bind, which has already null-checked every argument.
	 */
	private IncludeCasterGamingStubBinding(@NonNull ConstraintLayout rootView,
			@NonNull TextView gamingIncomeSubTv, @NonNull TextView gamingIncomeTv,
			@NonNull Space gamingInfoBottomSpace, @NonNull View gamingInfoSplit,
			@NonNull TextView gamingLiveDurationTitleTv, @NonNull TextView gamingLiveDurationTv,
			@NonNull View gamingLiveIndicator, @NonNull View gamingLiveInfoBg,
			@NonNull EditText gamingLiveTitleEt, @NonNull TextView gamingNewFansCountTv,
			@NonNull TextView gamingNewFansSubTv, @NonNull TextView gamingViewerCountTv,
			@NonNull TextView gamingViewerSubTv) {
		this.rootView = rootView;
		this.gamingIncomeSubTv = gamingIncomeSubTv;
		this.gamingIncomeTv = gamingIncomeTv;
		this.gamingInfoBottomSpace = gamingInfoBottomSpace;
		this.gamingInfoSplit = gamingInfoSplit;
		this.gamingLiveDurationTitleTv = gamingLiveDurationTitleTv;
		this.gamingLiveDurationTv = gamingLiveDurationTv;
		this.gamingLiveIndicator = gamingLiveIndicator;
		this.gamingLiveInfoBg = gamingLiveInfoBg;
		this.gamingLiveTitleEt = gamingLiveTitleEt;
		this.gamingNewFansCountTv = gamingNewFansCountTv;
		this.gamingNewFansSubTv = gamingNewFansSubTv;
		this.gamingViewerCountTv = gamingViewerCountTv;
		this.gamingViewerSubTv = gamingViewerSubTv;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * Takes the root of an already inflated layout and searches beneath it for each id; the
	 * returned binding keeps references to the views it found.
	 */
	@NonNull
	public static IncludeCasterGamingStubBinding bind(@NonNull View rootView) {
		// Looks up every child view; the id of the first missing one is reported.
		int id;
		// Any break leaves this labeled block and drops to the error path below, skipping the
		// return, so reaching the return means all thirteen lookups succeeded.
		missingId: {
			// id is set before each lookup so that after a break it names the view that just
			// failed; setting it after the check would report the previous id.
			id = R.id.gamingIncomeSubTv;
			TextView gamingIncomeSubTv = ViewBindings.findChildViewById(rootView, R.id.gamingIncomeSubTv);
			// The first null ends the search, and later views are not looked up.
			if (gamingIncomeSubTv == null) {
				break missingId;
			}

			id = R.id.gamingIncomeTv;
			TextView gamingIncomeTv = ViewBindings.findChildViewById(rootView, R.id.gamingIncomeTv);
			if (gamingIncomeTv == null) {
				break missingId;
			}

			id = R.id.gamingInfoBottomSpace;
			Space gamingInfoBottomSpace = ViewBindings.findChildViewById(rootView, R.id.gamingInfoBottomSpace);
			if (gamingInfoBottomSpace == null) {
				break missingId;
			}

			id = R.id.gamingInfoSplit;
			View gamingInfoSplit = ViewBindings.findChildViewById(rootView, R.id.gamingInfoSplit);
			if (gamingInfoSplit == null) {
				break missingId;
			}

			id = R.id.gamingLiveDurationTitleTv;
			TextView gamingLiveDurationTitleTv = ViewBindings.findChildViewById(rootView, R.id.gamingLiveDurationTitleTv);
			if (gamingLiveDurationTitleTv == null) {
				break missingId;
			}

			id = R.id.gamingLiveDurationTv;
			TextView gamingLiveDurationTv = ViewBindings.findChildViewById(rootView, R.id.gamingLiveDurationTv);
			if (gamingLiveDurationTv == null) {
				break missingId;
			}

			id = R.id.gamingLiveIndicator;
			View gamingLiveIndicator = ViewBindings.findChildViewById(rootView, R.id.gamingLiveIndicator);
			if (gamingLiveIndicator == null) {
				break missingId;
			}

			id = R.id.gamingLiveInfoBg;
			View gamingLiveInfoBg = ViewBindings.findChildViewById(rootView, R.id.gamingLiveInfoBg);
			if (gamingLiveInfoBg == null) {
				break missingId;
			}

			id = R.id.gamingLiveTitleEt;
			EditText gamingLiveTitleEt = ViewBindings.findChildViewById(rootView, R.id.gamingLiveTitleEt);
			if (gamingLiveTitleEt == null) {
				break missingId;
			}

			id = R.id.gamingNewFansCountTv;
			TextView gamingNewFansCountTv = ViewBindings.findChildViewById(rootView, R.id.gamingNewFansCountTv);
			if (gamingNewFansCountTv == null) {
				break missingId;
			}

			id = R.id.gamingNewFansSubTv;
			TextView gamingNewFansSubTv = ViewBindings.findChildViewById(rootView, R.id.gamingNewFansSubTv);
			if (gamingNewFansSubTv == null) {
				break missingId;
			}

			id = R.id.gamingViewerCountTv;
			TextView gamingViewerCountTv = ViewBindings.findChildViewById(rootView, R.id.gamingViewerCountTv);
			if (gamingViewerCountTv == null) {
				break missingId;
			}

			id = R.id.gamingViewerSubTv;
			TextView gamingViewerSubTv = ViewBindings.findChildViewById(rootView, R.id.gamingViewerSubTv);
			if (gamingViewerSubTv == null) {
				break missingId;
			}

			// The cast throws ClassCastException when the root is not a ConstraintLayout; several
			// constructor parameters share a type, so arguments passed in the wrong order would
			// still compile.
			return new IncludeCasterGamingStubBinding((ConstraintLayout) rootView, gamingIncomeSubTv,
					gamingIncomeTv, gamingInfoBottomSpace, gamingInfoSplit, gamingLiveDurationTitleTv,
					gamingLiveDurationTv, gamingLiveIndicator, gamingLiveInfoBg, gamingLiveTitleEt,
					gamingNewFansCountTv, gamingNewFansSubTv, gamingViewerCountTv, gamingViewerSubTv);
		}
		// For example, if gamingLiveIndicator is absent, id still holds R.id.gamingLiveIndicator
		// and getResourceName returns a name of the form package:id/gamingLiveIndicator.
		String missingId = rootView.getResources().getResourceName(id);
		// The message is the fixed prefix followed by that resource name.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}
