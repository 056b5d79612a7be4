/*
 * A TextureView that rewrites its measure specs through AspectRatioMeasurer before the normal
 * TextureView measuring, using its summed horizontal and vertical padding. The initial ratio of
 * zero leaves measuring unchanged, and setAspectRatio asks for a new layout only when the value
 * changes.
 */
package chat.meme.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AspectRatioTextureView extends TextureView {
    /**
     * Reused on every measure pass; both specs are overwritten at the start of onMeasure.
     */
    private final AspectRatioMeasurer.MeasuredSize measuredSize = new AspectRatioMeasurer.MeasuredSize();

    private float aspectRatio = 0;

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredSize.widthSpec = widthMeasureSpec;
        measuredSize.heightSpec = heightMeasureSpec;

        AspectRatioMeasurer.applyAspectRatio(measuredSize, aspectRatio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(measuredSize.widthSpec, measuredSize.heightSpec);
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio == this.aspectRatio) {
            return;
        }

        this.aspectRatio = aspectRatio;

        requestLayout();
    }
}
