/*
 * Scales RecyclerView items around a scroll position so that, as one item shrinks, its neighbour
 * grows toward full size. A caller passes the layout position and a fractional offset to
 * transformPage, which picks a forward or backward pass by mode. Each pass looks up as many as
 * four nearby item views and skips any that the layout manager does not return.
 */
package chat.meme.inke.shop.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ShopGalleryPageTransformer {

    /**
     * 1 selects the backward pass; 0 and every other value select the forward pass.
     */
    private int mode = 0;
    /**
     * Deepest shrink: an item at the small end of the curve is drawn at 1 - scaleFactor, 0.8 by
     * default.
     */
    private float scaleFactor = 0.2F;

    /**
     * Shrinks the item at position by offset*scaleFactor and grows position+1 from the small size
     * by the same amount, so the two meet at offset 0.5. With scaleFactor 0.2 both are 0.9 there,
     * and at offset 0 position is 1.0 while position+1 is 0.8. position-1 follows the growing
     * curve and position+2 the shrinking one.
     */
    private void scaleForward(RecyclerView recyclerView, int position, float offset) {
        View child1 = recyclerView.getLayoutManager().findViewByPosition(position);
        View child2 = recyclerView.getLayoutManager().findViewByPosition(position + 1);
        View child0 = recyclerView.getLayoutManager().findViewByPosition(position - 1);
        View child3 = recyclerView.getLayoutManager().findViewByPosition(position + 2);

        if (child0 != null) {
            child0.setScaleX(1 - scaleFactor + offset * scaleFactor);
            child0.setScaleY(1 - scaleFactor + offset * scaleFactor);
        }

        if (child1 != null) {
            child1.setScaleX(1 - offset * scaleFactor);
            child1.setScaleY(1 - offset * scaleFactor);
        }

        if (child2 != null) {
            child2.setScaleX(1 - scaleFactor + offset * scaleFactor);
            child2.setScaleY(1 - scaleFactor + offset * scaleFactor);
        }

        if (child3 != null) {
            child3.setScaleX(1 - offset * scaleFactor);
            child3.setScaleY(1 - offset * scaleFactor);
        }
    }

    /**
     * Mirror of scaleForward: position-1 and position+1 shrink from 1.0 as offset grows, while
     * position and position-2 grow from 1 - scaleFactor. With offset 0.25 and factor 0.2,
     * position-1 is 0.95 and position is 0.85.
     */
    private void scaleBackward(RecyclerView recyclerView, int position, float offset) {
        View child1 = recyclerView.getLayoutManager().findViewByPosition(position);
        View child2 = recyclerView.getLayoutManager().findViewByPosition(position + 1);
        View child0 = recyclerView.getLayoutManager().findViewByPosition(position - 1);
        View child_1 = recyclerView.getLayoutManager().findViewByPosition(position - 2);

        if (child0 != null) {
            child0.setScaleX(1 - offset * scaleFactor);
            child0.setScaleY(1 - offset * scaleFactor);
        }

        if (child1 != null) {
            child1.setScaleX(1 - scaleFactor + offset * scaleFactor);
            child1.setScaleY(1 - scaleFactor + offset * scaleFactor);
        }

        if (child2 != null) {
            child2.setScaleX(1 - offset * scaleFactor);
            child2.setScaleY(1 - offset * scaleFactor);
        }

        if (child_1 != null) {
            child_1.setScaleX(1 - scaleFactor + offset * scaleFactor);
            child_1.setScaleY(1 - scaleFactor + offset * scaleFactor);
        }
    }

    public void transformPage(RecyclerView page, int position, float offset) {
        switch (mode) {
            case 0:
                scaleForward(page, position, offset);
                break;
            case 1:
                scaleBackward(page, position, offset);
                break;
            default:
                scaleForward(page, position, offset);
                break;
        }
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
