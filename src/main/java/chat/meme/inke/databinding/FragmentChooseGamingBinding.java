/*
 * Turns an inflated ConstraintLayout into typed references to a text view and two radio buttons.
 * bind looks up each child by resource ID in a fixed order and stops at the first one that is
 * absent. If all are found, it builds an immutable binding; getRoot later returns the same root
 * that bind was given.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentChooseGamingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView betaTag;

    @NonNull
    public final AppCompatRadioButton gameLandscapeRb;

    @NonNull
    public final AppCompatRadioButton gamePortraitRb;

    /**
     * Only bind calls this, and only after every lookup has returned a non-null view.
     */
    private FragmentChooseGamingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView betaTag,
                                        @NonNull AppCompatRadioButton gameLandscapeRb,
                                        @NonNull AppCompatRadioButton gamePortraitRb) {
        this.rootView = rootView;
        this.betaTag = betaTag;
        this.gameLandscapeRb = gameLandscapeRb;
        this.gamePortraitRb = gamePortraitRb;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChooseGamingBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a failed lookup it still names the view that was
        // sought; a missing gameLandscapeRb leaves it at R.id.gameLandscapeRb.
        int id;
        missingId: {
            id = R.id.betaTag;
            TextView betaTag = (TextView) ViewFinder.findChildById(rootView, R.id.betaTag);
            if (betaTag == null) {
                break missingId;
            }

            id = R.id.gameLandscapeRb;
            AppCompatRadioButton gameLandscapeRb = (AppCompatRadioButton) ViewFinder.findChildById(rootView,
                    R.id.gameLandscapeRb);
            if (gameLandscapeRb == null) {
                break missingId;
            }

            id = R.id.gamePortraitRb;
            AppCompatRadioButton gamePortraitRb = (AppCompatRadioButton) ViewFinder.findChildById(rootView,
                    R.id.gamePortraitRb);
            if (gamePortraitRb == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout; any other root fails here with
            // ClassCastException rather than the missing-view error.
            return new FragmentChooseGamingBinding((ConstraintLayout) rootView, betaTag, gameLandscapeRb,
                    gamePortraitRb);
        }
        // Reached only through a break; the resource name makes the exception say which view was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
