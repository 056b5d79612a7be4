/*
 * Turns a gallery RecyclerView's scroll events into a page index and an in-page fraction, which it
 * hands to the view's animation manager. A listener added by attachScrollListener adds each dx or
 * dy to a running offset, choosing the axis by the view's orientation. It then posts a task that
 * divides that offset by a value from the view's decoration: the integer part becomes currentPage
 * and the remainder is the fraction. advanceScrollOffset adds decoration spacing to both offsets,
 * and attachSnapHelper picks the snapping style.
 */
package chat.meme.inke.shop.gallery;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

/**
 * @description: 画廊滚动控制
 */

public class GalleryPageController {

    /**
     * The gallery that supplies the decoration, orientation and animation manager. The
     * RecyclerView passed to the handlers is the one whose scroll fired, and that is the view
     * transformPage receives.
     */
    private GalleryRecyclerView recyclerView;

    GalleryPageController(GalleryRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private int currentPage = 0;
    /**
     * Running totals of every dx and dy seen since construction, plus any advanceScrollOffset
     * additions. Nothing here resets them, so the page index is derived from the total distance
     * scrolled.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    /**
     * 处理水平滚动
     */
    private void handleHorizontalScroll(RecyclerView recyclerView, int dx) {
        scrollX += dx;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Read when the posted task runs, so scrollX already includes every dx added
                // before then. Example: scrollX 250 with a divisor of 100 gives position 2.5, page
                // 2 and fraction 0.5.
                int index = GalleryPageController.this.recyclerView.getDecoration().includeEdge;
                float position = (float) scrollX / (float) index;
                currentPage = (int) position;
                GalleryPageController.this.recyclerView.getAnimManager().transformPage(recyclerView, currentPage, position - currentPage);
            }
        });
    }

    /**
     * 处理垂直滚动
     */
    private void handleVerticalScroll(RecyclerView recyclerView, int dy) {
        scrollY += dy;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index = GalleryPageController.this.recyclerView.getDecoration().skipFirst;
                float position = (float) scrollY / (float) index;
                currentPage = (int) position;
                GalleryPageController.this.recyclerView.getAnimManager().transformPage(recyclerView, currentPage, position - currentPage);
            }
        });
    }

    /**
     * 滚动监听器
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (GalleryPageController.this.recyclerView.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                GalleryPageController.this.handleHorizontalScroll(recyclerView, dx);
            } else {
                GalleryPageController.this.handleVerticalScroll(recyclerView, dy);
            }
        }
    }

    /**
     * 添加滚动监听
     */
    public void attachScrollListener() {
        // Each call adds another listener, and every listener adds to the same totals, so calling
        // this twice would count each scroll twice.
        ScrollListener scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 根据画廊类型添加吸附效果：0 为普通吸附，1 为整页吸附
     */
    public void attachSnapHelper(int galleryType) {

        // Values other than 0 and 1 attach no snapping. A RecyclerView holds one fling listener,
        // so attaching a second snap helper throws IllegalStateException.
        if (galleryType == 0) {
            new LinearSnapHelper().attachToRecyclerView(recyclerView);
        } else if (galleryType == 1) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
    }

    /**
     * 将记录的滚动偏移量加上装饰间距
     */
    public void advanceScrollOffset() {
        // The dp sum is edgeSpacing plus twice spanCount. For example, 10 and 3 give 16 dp, which
        // is converted to pixels and added to both offsets, moving the next computed position
        // forward.
        int itemSpaceTotal = DisplayUtil.dpToPxApp(recyclerView.getDecoration().edgeSpacing + (recyclerView.getDecoration().spanCount * 2));
        scrollX += itemSpaceTotal;
        scrollY += itemSpaceTotal;
    }

    /**
     * 获取当前页码
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
