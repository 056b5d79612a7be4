/*
 * Scales ViewPager pages down toward minScale as they move away from the centre, pivoting on the
 * edge that faces the current page.
 */
package chat.meme.inke.cynedor.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private float minScale = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        final int width = page.getWidth();
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(width / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(width);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                // Example with minScale 0.85: position -0.5 gives 0.5 × 0.15 + 0.85 = 0.925 and
                // pivotX at 0.75 of the width. At -1 the scale is 0.85 with the pivot on the right
                // edge.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(width * (0.5f * -position + 0.5f));
            } else { // [0,1]
                // This mirrors the left side: position 0.5 gives 0.925 with pivotX at 0.25 of the
                // width, and position 0 gives full size pivoted at the centre.
                float descaleFactor = (1 - position) * (1 - minScale) + minScale;
                page.setScaleX(descaleFactor);
                page.setScaleY(descaleFactor);
                page.setPivotX(width * (0.5f * (1 - position)));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setPivotX(0);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }
}
