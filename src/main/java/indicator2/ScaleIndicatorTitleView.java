/*
 * Title view that adds scaling to MeMeIndicatorTextView's enter and leave handling, growing from
 * minScale (0.75 by default) to full size as its page scrolls in. While scaleLocked is set, the
 * view is frozen at minScale in the normal colour. In that state enter and leave callbacks are
 * ignored, and onSelected resets the view after the parent's handling.
 */
package indicator2;

import android.content.Context;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

/**
 * 功能描述: 可缩放的导航标题
 */

public class ScaleIndicatorTitleView extends MeMeIndicatorTextView {

    public float minScale = 0.75f;
    protected boolean scaleLocked;

    public ScaleIndicatorTitleView(Context context) {
        super(context);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setSelectedState() {
        // Works out to scale 1, the fully entered size, whatever minScale is.
        setScaleX(minScale + (1.0f - minScale));
        setScaleY(minScale + (1.0f - minScale));
        setTextColor(getSelectedColor());
    }

    public void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
        if (!scaleLocked) {
            return;
        }
        // The factor (1 - 1) is 0, so this works out to minScale, the fully left size.
        setScaleX(minScale + (1.0f - minScale) * (1 - 1));
        setScaleY(minScale + (1.0f - minScale) * (1 - 1));
        setTextColor(getNormalColor());
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (scaleLocked) {
            return;
        }

        // The parent's handling runs only when unlocked, so a locked title gets neither the
        // parent's updates nor any scaling.
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (scaleLocked) {
            return;
        }

        super.onLeave(index, totalCount, leavePercent, leftToRight);

        setScaleX(minScale + (1.0f - minScale) * (1 - leavePercent));
        setScaleY(minScale + (1.0f - minScale) * (1 - leavePercent));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);

        if (scaleLocked) {
            // Overrides whatever the parent set on selection, keeping a locked title small and in
            // the normal colour.
            setScaleX(minScale + (1.0f - minScale) * (1 - 1));
            setScaleY(minScale + (1.0f - minScale) * (1 - 1));
            setTextColor(getNormalColor());
        }
    }

    public void setPadding(int padding) {
        // Sets horizontal padding only. Top and bottom become 0.
        setPadding(padding, 0, padding, 0);
    }
}
