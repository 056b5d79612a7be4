/*
 * Binds a layout whose root ConstraintLayout contains three AppCompatTextView children,
 * partyVideoFour, partyVideoNine and partyVideoSix. bind looks them up in that order and stops at
 * the first one that is absent, throwing a NullPointerException that names its resource. Otherwise
 * it builds the binding through the private constructor. getRoot and contentLayout refer to the
 * same root view.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentChoosePartyVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView partyVideoFour;

    @NonNull
    public final AppCompatTextView partyVideoNine;

    @NonNull
    public final AppCompatTextView partyVideoSix;

    private FragmentChoosePartyVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull AppCompatTextView partyVideoFour,
            @NonNull AppCompatTextView partyVideoNine, @NonNull AppCompatTextView partyVideoSix) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.partyVideoFour = partyVideoFour;
        this.partyVideoNine = partyVideoNine;
        this.partyVideoSix = partyVideoSix;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChoosePartyVideoBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup breaks out of this block on null, so the construction at the end happens
        // only once all three text views are found.
        missingId: {
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            // id is updated before each lookup so that, after a break, it identifies the view that
            // was missing rather than an earlier one that was found.
            id = R.id.partyVideoFour;
            AppCompatTextView partyVideoFour = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.partyVideoFour);
            if (partyVideoFour == null) {
                break missingId;
            }
            id = R.id.partyVideoNine;
            AppCompatTextView partyVideoNine = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.partyVideoNine);
            if (partyVideoNine == null) {
                break missingId;
            }
            id = R.id.partyVideoSix;
            AppCompatTextView partyVideoSix = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.partyVideoSix);
            if (partyVideoSix == null) {
                break missingId;
            }
            return new FragmentChoosePartyVideoBinding(contentLayout, contentLayout,
                    partyVideoFour, partyVideoNine, partyVideoSix);
        }
        // getResourceName turns the numeric ID into its resource name for the message, so a
        // missing partyVideoSix yields a name ending in partyVideoSix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
