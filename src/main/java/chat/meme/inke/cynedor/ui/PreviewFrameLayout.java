/*
 * Lets a listener intercept setVisibility and hear about the resulting change. setVisibility marks
 * a change as pending and asks onPreVisibilityChange first, and a true return skips the actual
 * change. The next onVisibilityChanged clears the pending mark and forwards the new visibility, so
 * each setVisibility call leads to at most one report.
 */
package chat.meme.inke.cynedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.player.AspectRatioFrameLayout;

public class PreviewFrameLayout extends AspectRatioFrameLayout {
    private OnVisibilityChangeListener visibilityListener;
    /**
     * Set by setVisibility and cleared by the first forwarded callback after it.
     */
    private boolean visibilityPending;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null && visibilityPending) {
            visibilityPending = false;
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        visibilityPending = true;
        if (visibilityListener != null) {
            if (!visibilityListener.onPreVisibilityChange(visibility)) {
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    public PreviewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener l) {
        visibilityListener = l;
    }
}
