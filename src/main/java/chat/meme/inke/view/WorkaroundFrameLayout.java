package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout for views that children animate out of (the karaoke "song selected" animation):
 * it does not clip its children, so they may draw outside its bounds.
 */
public class WorkaroundFrameLayout extends FrameLayout {
    public WorkaroundFrameLayout(Context context) {
        super(context);
        setClipChildren(false);
    }

    public WorkaroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
