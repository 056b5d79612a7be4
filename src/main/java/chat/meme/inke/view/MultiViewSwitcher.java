/*
 * ViewAnimator fed by a factory that creates its two child views; getNextView returns the child
 * that is not currently displayed, much as ViewSwitcher does.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

public class MultiViewSwitcher extends ViewAnimator {
    
    public interface ViewFactory {
        View makeView();
    }

    ViewFactory factory;

    public MultiViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View addChildView() {
        View v = factory.makeView();
        // Expects the factory's view to carry FrameLayout params or none at all; missing params
        // become full width with wrapped height.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addView(v, lp);
        return v;
    }

    public View getNextView(){
        // Returns index 1 when child 0 is displayed and 0 otherwise, so only the first two
        // children are ever returned.
        return getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }

    public void setFactory(ViewFactory factory) {
        this.factory = factory;
        // Each call adds two more children; calling this once per switcher keeps getNextView's
        // two-child pairing.
        addChildView();
        addChildView();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ViewSwitcher.class.getName();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

}
