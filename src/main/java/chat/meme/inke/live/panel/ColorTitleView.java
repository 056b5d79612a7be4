/*
 * Tab title view that gives tab 0 its own color transition. As that tab is entered or left, the
 * text color and the panel background tint blend by the given percent between the adapter's colors
 * and fixed highlight colors. Other tabs keep MeMeIndicatorTextView's behavior.
 */
package chat.meme.inke.live.panel;

import android.content.Context;
import android.graphics.PorterDuff;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

class ColorTitleView extends MeMeIndicatorTextView {

    final TabNavigatorAdapter adapter;

    /**
     * ArgbEvaluator blends each channel: fraction 0 gives startColor, 1 gives endColor and 0.5 the
     * midpoint. SRC_ATOP paints the color over the background's opaque pixels; nothing happens
     * while the panel has no background.
     */
    private void updateBackgroundColor(float fraction, int startColor, int endColor) {
        if (adapter.panel.background != null) {
            try {
                Integer color =
                        (Integer) ArgbEvaluator.getInstance().evaluate(fraction, startColor, endColor);
                adapter.panel.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ColorTitleView(TabNavigatorAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Entering tab 0 moves the text from the adapter's normal color, and the background from
        // the adapter's background color, toward the fixed colors.
        if (index == 0) {
            int textColor =
                    (int) ArgbEvaluator.getInstance().evaluate(enterPercent, adapter.normalColor, -73295);
            setTextColor(textColor);

            updateBackgroundColor(enterPercent, adapter.backgroundColor, -14212320);
        } else {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Mirror of onEnter: leavePercent 1 returns both the text and the background to the
        // adapter's colors.
        if (index == 0) {
            int textColor =
                    (int) ArgbEvaluator.getInstance().evaluate(leavePercent, -73295, adapter.normalColor);
            setTextColor(textColor);

            updateBackgroundColor(leavePercent, -14212320, adapter.backgroundColor);
        } else {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }
}
