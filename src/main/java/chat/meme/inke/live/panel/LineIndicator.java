/*
 * Pager line indicator that recolors its paint on every scroll before the base class moves the
 * line; each call is logged.
 */
package chat.meme.inke.live.panel;

import android.content.Context;
import android.util.Log;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class LineIndicator extends LinePagerIndicator {
    final TabNavigatorAdapter adapter;

    LineIndicator(TabNavigatorAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset,
                               int positionOffsetPixels) {
        Log.i("CaAPanel", "onPageScrolled: position = " + position + "\t" + "positionOffset=" + positionOffset + "\t" + "positionOffsetPixels=" + positionOffsetPixels);
        // Position 0 means the pager is between tab 0 and tab 1: offset 0 gives the fixed tab-0
        // color and offset 1 gives selectedColor, in step with ColorTitleView. Past tab 0 both
        // ends are selectedColor, so the color stays constant.
        if (position == 0) {
            if (getPaint() != null) {
                Integer evaluate =
                        (Integer) ArgbEvaluator.getInstance().evaluate(positionOffset, -73295, adapter.selectedColor);
                getPaint().setColor(evaluate);
            }
        } else {
            if (getPaint() != null) {
                Integer evaluate = (Integer) ArgbEvaluator.getInstance().evaluate(positionOffset,
                        adapter.selectedColor, adapter.selectedColor);
                getPaint().setColor(evaluate);
            }
        }

        // The color is set before super so the base class works with the new paint color.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

}
