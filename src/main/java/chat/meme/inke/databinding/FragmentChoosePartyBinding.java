/*
 * Holds typed references to the views of a party-choosing screen. bind takes an inflated root,
 * looks up loadingBar and party_choose_bg beneath it, and passes them to the private constructor.
 * The root itself serves as both rootView and contentLayout. If either child is absent, bind
 * throws instead of returning a partial binding.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.view.ViewFinder;

public final class FragmentChoosePartyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout loadingBar;

    @NonNull
    public final SimpleDraweeView partyChooseBg;

    private FragmentChoosePartyBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout loadingBar,
            @NonNull SimpleDraweeView partyChooseBg) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.loadingBar = loadingBar;
        this.partyChooseBg = partyChooseBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChoosePartyBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup break out to the shared error path, so only a
        // complete set of views reaches the return.
        missingId: {
            // The root must be a ConstraintLayout or this cast throws ClassCastException. The same
            // object later fills both rootView and contentLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.loadingBar;
            FrameLayout loadingBar = (FrameLayout) ViewFinder.findChildById(rootView, R.id.loadingBar);
            if (loadingBar == null) {
                break missingId;
            }
            id = R.id.party_choose_bg;
            SimpleDraweeView partyChooseBg = (SimpleDraweeView) ViewFinder.findChildById(rootView, R.id.party_choose_bg);
            if (partyChooseBg == null) {
                break missingId;
            }
            return new FragmentChoosePartyBinding(contentLayout, contentLayout, loadingBar, partyChooseBg
            );
        }
        // id still holds the last ID tried, so the message names the first missing view, for
        // example loadingBar when the frame layout is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
