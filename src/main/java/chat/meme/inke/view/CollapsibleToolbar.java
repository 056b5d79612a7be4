/*
 * Maps the offset of its AppBarLayout parent to MotionLayout progress. It registers itself as the
 * offset listener while attached, and only when its direct parent is an AppBarLayout.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Toolbar whose MotionLayout transition follows the collapse of the AppBarLayout it sits in:
 * fully expanded is progress 0, fully collapsed progress 1.
 */
public class CollapsibleToolbar extends MotionLayout implements AppBarLayout.OnOffsetChangedListener {
    public CollapsibleToolbar(Context context) {
        super(context);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // The offset runs from 0 down to minus the scroll range. With a range of 200, an offset of
        // -50 gives progress 0.25. A zero range pins progress at 0 instead of dividing by zero.
        setProgress(range == 0 ? 0f : -verticalOffset / (float) range);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is unregistered before super, while the parent is still reachable.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }
}
