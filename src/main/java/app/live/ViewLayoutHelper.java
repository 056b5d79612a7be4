/*
 * Switches a ConstraintLayout child between a plain match-constraint height and a height that is a
 * share of its parent. applyLayout edits only views whose params are ConstraintLayout.LayoutParams
 * and ignores all others.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

@Deprecated
public class ViewLayoutHelper {
    private static ViewLayoutHelper instance = new ViewLayoutHelper();

    private ViewLayoutHelper() {

    }

    public static ViewLayoutHelper getInstance() {
        return instance;
    }

    public void applyLayout(View view, int height, boolean usePercentLayout, float percent) {
        if (null != view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                // With height 0, meaning match-constraint, a default-height mode of 2 is
                // ConstraintLayout's percent mode and 0 its spread mode, so the percent only
                // applies when usePercentLayout is true.
                layoutParams.height = height;
                ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintPercentHeight = usePercentLayout ? percent : 1.0f;
                ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintDefaultHeight = usePercentLayout ? 2 : 0;
            }
        }
    }

    public void restoreLayout(ViewGroup view) {
        applyLayout(view, 0, false, 1.0f);
    }

    public void applyPercentLayout(ViewGroup view) {
        // A percent of 0.3 makes the view 30% of its parent's height.
        applyLayout(view, 0, true, 0.3f);
    }
}
