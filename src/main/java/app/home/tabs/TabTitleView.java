/*
 * Swaps the tab background when the selection changes. After the superclass updates its own state,
 * the view draws a new rounded rectangle with corner radius xPad, using the adapter's selected or
 * normal color.
 */
package app.home.tabs;

import android.content.Context;

import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.view.indicator.MeMeIndicatorTextView;

class TabTitleView extends MeMeIndicatorTextView {
    final TabAdapter outer;

    TabTitleView(TabAdapter outer,Context context) {
        super(context);
        this.outer = outer;
    }


    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        final int xPad = outer.xPad;
        int color = outer.normalCorlor;
        // Each callback creates a new drawable instead of reusing bgDrawableNormal.
        setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(color, xPad, xPad, xPad, xPad));
    }


    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        int color = outer.selectedColor;
        final int xPad = outer.xPad;
        setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(color, xPad, xPad, xPad, xPad));
    }
}
