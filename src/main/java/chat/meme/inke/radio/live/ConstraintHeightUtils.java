/*
 * Switches a view's height to match-constraint filling 100 percent of the constrained space, but
 * only when its layout params belong to a ConstraintLayout; a null view or other params are
 * ignored.
 */
package chat.meme.inke.radio.live;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

@Deprecated
public class ConstraintHeightUtils {

    @Deprecated
    public static void setMatchConstraintHeight(ViewGroup view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                // A height of 0 is how ConstraintLayout marks a match-constraint size.
                params.height = 0;
                ConstraintLayout.LayoutParams constraintLayoutParams =
                        (ConstraintLayout.LayoutParams) params;
                constraintLayoutParams.matchConstraintPercentHeight = 1.0f;
                constraintLayoutParams.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
            }
        }
    }
}
