package chat.meme.infrastructure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of BaseFragment's page: holds the fragment's content view and its background.
 */
public class BaseContainerLayout extends FrameLayout {
    public BaseContainerLayout(Context context) {
        super(context);
    }

    public BaseContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
