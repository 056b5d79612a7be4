/*
 * Turns an inflated ConstraintLayout into typed references to nine child views: text views, image
 * views, drawee views and a Space. bind looks each one up by resource ID in the same order as the
 * fields. The first lookup that yields null aborts with a NullPointerException naming that ID.
 * Only when all nine are found does it pass them, with the root, to the private constructor. The
 * resulting binding is immutable, and getRoot returns the root that bind received, typed as
 * ConstraintLayout.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class FragmentChooseHeartBeatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView agreementView;

    @NonNull
    public final AppCompatTextView btnMirror;

    @NonNull
    public final MeMeDraweeView castAnimIcon;

    @NonNull
    public final AppCompatTextView castBeautyTv;

    @NonNull
    public final ImageView castClose;

    @NonNull
    public final MeMeDraweeView meMeDraweeHead;

    @NonNull
    public final AppCompatImageView meMeDraweeViewBg;

    @NonNull
    public final AppCompatTextView startCastBtn;

    @NonNull
    public final Space topBarSpaceView;

    /**
     * Private, so bind is the only caller, and it invokes this only once every lookup has returned
     * a non-null view; each public final field is therefore set exactly once.
     */
    private FragmentChooseHeartBeatBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull AppCompatTextView agreementView,
                                           @NonNull AppCompatTextView btnMirror, @NonNull MeMeDraweeView castAnimIcon,
                                           @NonNull AppCompatTextView castBeautyTv, @NonNull ImageView castClose,
                                           @NonNull MeMeDraweeView meMeDraweeHead,
                                           @NonNull AppCompatImageView meMeDraweeViewBg,
                                           @NonNull AppCompatTextView startCastBtn, @NonNull Space topBarSpaceView) {
        this.rootView = rootView;
        this.agreementView = agreementView;
        this.btnMirror = btnMirror;
        this.castAnimIcon = castAnimIcon;
        this.castBeautyTv = castBeautyTv;
        this.castClose = castClose;
        this.meMeDraweeHead = meMeDraweeHead;
        this.meMeDraweeViewBg = meMeDraweeViewBg;
        this.startCastBtn = startCastBtn;
        this.topBarSpaceView = topBarSpaceView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChooseHeartBeatBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress and is written just before each search, so the
        // error path reports the view that failed; if castClose is absent, id stays at
        // R.id.castClose even though earlier views were found.
        int id;
        // Any break out of this labelled block skips the return and drops into the exception code
        // after it; a full run returns from inside the block instead.
        missingId: {
            id = R.id.agreementView;
            AppCompatTextView agreementView = (AppCompatTextView) ViewFinder.findChildById(rootView,
                    R.id.agreementView);
            if (agreementView == null) {
                break missingId;
            }

            id = R.id.btnMirror;
            AppCompatTextView btnMirror = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.btnMirror);
            if (btnMirror == null) {
                break missingId;
            }

            id = R.id.castAnimIcon;
            MeMeDraweeView castAnimIcon = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.castAnimIcon);
            if (castAnimIcon == null) {
                break missingId;
            }

            id = R.id.castBeautyTv;
            AppCompatTextView castBeautyTv = (AppCompatTextView) ViewFinder.findChildById(rootView,
                    R.id.castBeautyTv);
            if (castBeautyTv == null) {
                break missingId;
            }

            id = R.id.castClose;
            ImageView castClose = (ImageView) ViewFinder.findChildById(rootView, R.id.castClose);
            if (castClose == null) {
                break missingId;
            }

            id = R.id.meMeDraweeHead;
            MeMeDraweeView meMeDraweeHead = (MeMeDraweeView) ViewFinder.findChildById(rootView,
                    R.id.meMeDraweeHead);
            if (meMeDraweeHead == null) {
                break missingId;
            }

            id = R.id.meMeDraweeViewBg;
            AppCompatImageView meMeDraweeViewBg = (AppCompatImageView) ViewFinder.findChildById(rootView,
                    R.id.meMeDraweeViewBg);
            if (meMeDraweeViewBg == null) {
                break missingId;
            }

            id = R.id.startCastBtn;
            AppCompatTextView startCastBtn = (AppCompatTextView) ViewFinder.findChildById(rootView,
                    R.id.startCastBtn);
            if (startCastBtn == null) {
                break missingId;
            }

            // The resource ID here is top_bar_space_view while the field is topBarSpaceView;
            // renaming either one needs this lookup kept in step with the layout.
            id = R.id.top_bar_space_view;
            Space topBarSpaceView = (Space) ViewFinder.findChildById(rootView, R.id.top_bar_space_view);
            if (topBarSpaceView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only at this point, after all child lookups
            // succeed, so a root of another type raises ClassCastException here instead of a
            // missing-view error.
            return new FragmentChooseHeartBeatBinding((ConstraintLayout) rootView, agreementView, btnMirror,
                    castAnimIcon, castBeautyTv, castClose, meMeDraweeHead, meMeDraweeViewBg, startCastBtn,
                    topBarSpaceView);
        }
        // getResourceName converts the numeric ID into its full resource name, which is appended
        // to the exception message so the absent view can be identified.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
