/*
 * A RecyclerView that can fade its content at its edges, with separate switches for the top and
 * bottom edges. It overrides the edge strengths the platform view uses when it draws fading edges.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

public class BlurEdgeRecyclerView extends RecyclerView {

    private boolean topFadeEnabled;
    private boolean bottomFadeEnabled;

    /**
     * orientationHolder 0 turns on horizontal fading and 1 vertical; any other value turns on
     * neither. fadingEdgeLength is in dp, so 16 becomes 16 dp in pixels for this context. Padding
     * is zeroed, the background is made transparent and overscroll is disabled. Passing false only
     * clears the two flags and leaves earlier settings in place.
     */
    public void setFadingEdges(boolean fadingEdge, int orientationHolder,
                               int fadingEdgeLength, boolean topFadeEnabled, boolean bottomFadeEnabled) {
        if (fadingEdge) {
            this.topFadeEnabled = topFadeEnabled;
            this.bottomFadeEnabled = bottomFadeEnabled;
            setClipToPadding(false);
            setPadding(0, 0, 0, 0);
            if (orientationHolder == 0) {
                setHorizontalFadingEdgeEnabled(true);
            } else if (orientationHolder == 1) {
                setVerticalFadingEdgeEnabled(true);
            }
            setFadingEdgeLength(DisplayUtil.dpToPxWithContext(getContext(), fadingEdgeLength));

            setBackgroundColor(0);
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            this.topFadeEnabled = false;
            this.bottomFadeEnabled = false;
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // A zero strength hides this edge while the other edge can still fade; the flags gate only
        // the top and bottom edges, not left and right.
        if (!bottomFadeEnabled) {
            return 0.0f;
        }
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        if (!topFadeEnabled) {
            return 0.0f;
        }
        return super.getTopFadingEdgeStrength();
    }

    public BlurEdgeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
