package chat.meme.inke.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides a bottom bar out of view while the content scrolls up and back while it scrolls down.
 */
public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private boolean hidden;

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        handleScroll(child, dy);
    }

    /**
     * Hides the bar for a scroll up (positive dy), shows it for a scroll down.
     *
     * @return whether the bar is hidden afterwards
     */
    protected boolean handleScroll(View child, int scrollY) {
        if (scrollY > 0 && !hidden) {
            setHidden(child, true, true);
        } else if (scrollY < 0 && hidden) {
            setHidden(child, false, true);
        }
        return hidden;
    }

    public void setHidden(View child, boolean hide, boolean animate) {
        hidden = hide;
        if (child == null) {
            return;
        }
        float target = hide ? child.getHeight() : 0f;
        if (animate) {
            child.animate().translationY(target).setDuration(200).start();
        } else {
            child.setTranslationY(target);
        }
    }
}
