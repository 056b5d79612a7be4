/*
 * Builds a paging gallery from a RecyclerView. The fluent setters only store values in the
 * decoration, the transformer or fields. applyConfig wires them in by adding the decoration, the
 * controller's snap helper and scroll listener, an idle listener and tap handling.
 * GalleryDecoration resizes each child so one page sits in the middle with extra space at both
 * ends, and fling caps the throw speed. Setters called after applyConfig reach only the values
 * read later: decoration values at layout, scrollOnItemClick at attach and flingSpeed at fling;
 * initialPosition is read only inside applyConfig.
 */
package chat.meme.inke.shop.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

/**
 * Horizontal (or vertical) gallery: one page in the middle with the neighbours peeking at both
 * sides, scaled by ShopGalleryPageTransformer while it scrolls. Configure with the fluent calls,
 * then applyConfig().
 */
public class GalleryRecyclerView extends RecyclerView {

    /**
     * Called when scrolling settles, with the page the controller reports and that page's view.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View item, int position);
    }

    /**
     * Page spacing: edgeSpacing is the margin around a page and spanCount the visible width of the
     * neighbour (both dp); includeEdge / skipFirst are the page width / height in px.
     */
    public static class GalleryDecoration extends ItemDecoration {
        public int edgeSpacing;
        public int spanCount;
        public int includeEdge;
        public int skipFirst;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            int margin = DisplayUtil.dpToPxApp(edgeSpacing);
            int side = DisplayUtil.dpToPxApp(edgeSpacing + spanCount);
            // Assumes the parent is a GalleryRecyclerView; on any other RecyclerView this cast
            // throws.
            boolean horizontal = ((GalleryRecyclerView) parent).getOrientation() == LinearLayoutManager.HORIZONTAL;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (horizontal) {
                // Example: on a 1080 px parent with a margin of 20 px and a side of 60 px, the
                // page is 1080 - 120 - 40 = 920 px wide and includeEdge becomes 960, one page plus
                // its two margins.
                lp.width = parent.getWidth() - 2 * side - 2 * margin;
                includeEdge = lp.width + 2 * margin;
                // The extra side at the first and last items centres the end pages: with the
                // numbers above, the first page's left offset of 80 px equals (1080 - 920) / 2.
                outRect.left = position == 0 ? side + margin : margin;
                outRect.right = position == count - 1 ? side + margin : margin;
            } else {
                lp.height = parent.getHeight() - 2 * side - 2 * margin;
                skipFirst = lp.height + 2 * margin;
                outRect.top = position == 0 ? side + margin : margin;
                outRect.bottom = position == count - 1 ? side + margin : margin;
            }
            // The size is written into the child's params during the offset pass, so it follows
            // the parent's current width or height.
            view.setLayoutParams(lp);
        }
    }

    /**
     * Shared through getDecoration and getAnimManager, so the fluent setters and outside code
     * change the same objects.
     */
    private final GalleryDecoration decoration = new GalleryDecoration();
    private final ShopGalleryPageTransformer animManager = new ShopGalleryPageTransformer();
    private final GalleryPageController controller = new GalleryPageController(this);
    /**
     * Cap in px/s for both axes; 1000 unless game sets another value.
     */
    private int flingSpeed = 1000;
    private int initialPosition;
    private int scrollDuration;
    private boolean scrollOnItemClick;
    private OnItemSelectedListener onItemSelectedListener;

    public GalleryRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Caps the fling velocity (px/s). */
    public GalleryRecyclerView game(int flingSpeed) {
        this.flingSpeed = flingSpeed;
        return this;
    }

    /** Page margin and the visible width of each neighbour, in dp. */
    public GalleryRecyclerView padV(int pageMargin, int neighbourWidth) {
        decoration.edgeSpacing = pageMargin;
        decoration.spanCount = neighbourWidth;
        return this;
    }

    /** How much a neighbour shrinks (0.2 = 80%). */
    public GalleryRecyclerView focusOn(float scaleFactor) {
        animManager.setScaleFactor(scaleFactor);
        return this;
    }

    /** Scale mode of ShopGalleryPageTransformer (0 forward, 1 backward). */
    public GalleryRecyclerView hardness(int mode) {
        animManager.setMode(mode);
        return this;
    }

    public GalleryRecyclerView onItemSelected(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
        return this;
    }

    /** Whether a tap on a neighbour scrolls it into the middle. */
    public GalleryRecyclerView doOnItemClick(boolean scrollOnItemClick) {
        this.scrollOnItemClick = scrollOnItemClick;
        return this;
    }

    /** Duration (ms) of the scroll a tap starts. */
    public GalleryRecyclerView scale(int duration) {
        this.scrollDuration = duration;
        return this;
    }

    /** Page shown first. */
    public GalleryRecyclerView rotation(int position) {
        this.initialPosition = position;
        return this;
    }

    public GalleryRecyclerView applyConfig() {
        addItemDecoration(decoration);
        controller.attachSnapHelper(1);
        controller.attachScrollListener();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports only when scrolling stops; nothing is reported when the layout manager
                // has no view for that page.
                if (newState == SCROLL_STATE_IDLE && onItemSelectedListener != null) {
                    int page = controller.getCurrentPage();
                    View item = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(page);
                    if (item != null) {
                        onItemSelectedListener.onItemSelected(item, page);
                    }
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The flag is read as each child attaches, so changing it later affects only
                // children attached afterwards.
                if (scrollOnItemClick) {
                    // The position is looked up at tap time, so a recycled view scrolls to the
                    // item it currently shows.
                    view.setOnClickListener(v -> smoothScrollToPosition(getChildAdapterPosition(v)));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        if (initialPosition > 0) {
            // Posted rather than run now, so it runs after the current configuration code returns;
            // position 0 is the start anyway.
            post(() -> scrollToPosition(initialPosition));
        }
        return this;
    }

    public GalleryDecoration getDecoration() {
        return decoration;
    }

    public ShopGalleryPageTransformer getAnimManager() {
        return animManager;
    }

    public int getOrientation() {
        LayoutManager layoutManager = getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager, or none at all, is treated as
        // horizontal.
        return layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).getOrientation() : LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Each axis is clamped to plus or minus flingSpeed: with 1000, a throw of -2500 px/s
        // becomes -1000, and 600 stays 600.
        return super.fling(Math.max(-flingSpeed, Math.min(flingSpeed, velocityX)), Math.max(-flingSpeed, Math.min(flingSpeed, velocityY)));
    }
}
