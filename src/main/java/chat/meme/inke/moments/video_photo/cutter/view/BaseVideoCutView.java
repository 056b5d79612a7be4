/*
 * Shows a horizontally scrolling strip of video thumbnails under a range slider, and turns the
 * slider and scroll positions into a cut segment in milliseconds. setDurationRange fixes the total
 * duration and the window length maxDuration. setTrackWidth sizes the scrollable track in pixels,
 * and the scroll listener converts the strip's pixel scroll into offsetTime. When the slider is
 * released or scrolling stops, updateSegment adds offsetTime to the slider's start and end times
 * and reports the segment to the cut listener. Subclasses supply the thumbnail width, which must
 * be positive.
 */
package chat.meme.inke.moments.video_photo.cutter.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

abstract class BaseVideoCutView extends RelativeLayout implements RangeSlider.OnRangeChangeListener {

    private Edit$OnCutChangeListener cutChangeListener;

    /**
     * Length in milliseconds of the time window that the full slider span covers; it is 15 seconds
     * until setDurationRange replaces it.
     */
    private long maxDuration = 15 * 1000;

    private RecyclerView recyclerView;
    private RangeSlider rangeSlider;

    private int thumbnailWidth;

    private long duration;

    private long startTime;
    private long endTime;
    /**
     * Last reported segment in milliseconds of the whole video, that is, startTime and endTime
     * shifted by offsetTime.
     */
    private long segmentFrom, segmentTo;

    /**
     * Extra inset beside each slider thumb; it starts at screen_gap and setTrackWidth widens it.
     */
    private int leftOffset;
    private int rightOffset;
    private Context context;

    public BaseVideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 可操作的区域的宽度
     */
    private int getTrackEnableWidth() {
        // Measured from the full screen width rather than from this view's own width.
        int screenWidth = getScreenWidth(getContext());
        return screenWidth - getTrackLeftMargin() - getTrackRightMargin();
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }

    /**
     * 区间更新，处理缩放、移动
     */
    private void updateSegment() {
        // Slider times are relative to the visible window, so offsetTime shifts them: start 3000,
        // end 9000 and offset 5000 give 8000 to 14000.
        segmentFrom = startTime + offsetTime;
        segmentTo = offsetTime + endTime;
        if (cutChangeListener != null) {
            cutChangeListener.onCutChangeKeyUp((int) segmentFrom, (int) segmentTo, 0);
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * 总时间转位置
     */
    public int timeToPosition(long time) {
        // Number of whole thumbnails that fit between the margins. The result is the ceiling of
        // time × count / maxDuration: with 10 thumbnails and maxDuration 15000, time 1500 gives 1
        // and time 1600 gives 2.
        int showItemCount = getTrackEnableWidth() / thumbnailWidth;
        long itemAverageTime = maxDuration;
        return (int) (time * showItemCount / itemAverageTime) + (time * showItemCount % itemAverageTime > 0 ? 1 : 0);
    }

    protected void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.base_media_edit_view, this, true);
        // The slider must be found before anything calls getTrackLeftMargin or
        // getTrackRightMargin, because both read its thumb width.
        rangeSlider = findViewById(R.id.range_slider);
        rangeSlider.setRangeChangeListener(this);

        recyclerView = findViewById(R.id.edit_recycler_view);
        recyclerView.addOnScrollListener(scrollListener);

        // Called during construction, so a subclass implementation cannot rely on its own fields
        // being initialized yet.
        thumbnailWidth = getThumbnailWidth(context);
        if (thumbnailWidth <= 0) {
            throw new RuntimeException("Thumbnail 必须大于0!");
        }
        leftOffset = rightOffset = getResources().getDimensionPixelOffset(R.dimen.screen_gap);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // The first thumbnail is pushed right by the left track margin and the last is
                // padded by the right one, so the strip's ends can sit under the slider thumbs; a
                // single item takes only the first branch.
                if (itemPosition == 0) {
                    outRect.left = getTrackLeftMargin();
                    outRect.right = 0;
                } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = 0;
                    outRect.right = getTrackRightMargin();
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });

    }

    protected abstract int getThumbnailWidth(Context context);

    @Override
    public void onKeyDown(int index) {
        if (cutChangeListener != null) {
            cutChangeListener.onCutChangeKeyDown();
        }
    }

    @Override
    public void onKeyUp(int index, int leftPercent, int rightPercent) {
        // Converts percent to time within the window: with maxDuration 15000, 20% and 60% give
        // 3000 and 9000.
        startTime = (long) (maxDuration * ((float) leftPercent) / 100);
        endTime = (long) (maxDuration * ((float) rightPercent) / 100);
        updateSegment();
    }

    @Override
    public void onSelectorPositionChanged(float startX, float endX) {
        if (cutChangeListener != null) {
            cutChangeListener.onSelectorBarPositionChanged(startX, endX);
        }
    }

    public void setDurationRange(long total, long shouldTrackWidth) {
        // A zero total leaves every field as it was.
        if (total == 0) {
            return; // 避免被0除
        } else {
            duration = total;
        }
        // The window is the smaller of the two values: total 60000 with 15000 gives 15000, and
        // total 8000 gives 8000. The selection is then reset to the whole window.
        if (total > shouldTrackWidth) {
            maxDuration = shouldTrackWidth;
        } else {
            maxDuration = total;
        }
        startTime = 0;
        endTime = maxDuration;
        segmentFrom = 0;
        segmentTo = maxDuration;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private float scrollOffset;

    private int trackWidth;

    public void setTrackWidth(long duration) {
        // Offsets are reset first so that the usable width is measured from screen_gap alone, not
        // from a value an earlier call widened.
        leftOffset = rightOffset = getResources().getDimensionPixelOffset(R.dimen.screen_gap);
        final int shouldShowItemCount = getTrackEnableWidth() / getSingleThumbnailWidth();
        // Half of the leftover pixels go to each side: a usable width of 1030 with 100-pixel
        // thumbnails gives 10 items and 15 extra pixels per side.
        final int trackRemain = getTrackEnableWidth() % getSingleThumbnailWidth() / 2;
        // Scales the item count by how many windows fit in the video: duration 60000 over
        // maxDuration 15000 with 10 items gives 40.
        int calculatedShowItemCount = (int) ((duration / (float) maxDuration) *
                shouldShowItemCount);

        // Both offsets widen from screen_gap by the remainder.
        leftOffset += trackRemain;
        rightOffset += trackRemain;

        // Total scrollable content width in pixels, including both margins; the scroll listener
        // divides by it.
        trackWidth = calculatedShowItemCount * getSingleThumbnailWidth() + getTrackLeftMargin() + getTrackRightMargin();

        // The slider's layout params are edited in place with the widened offsets, the same
        // offsets the item decoration reads through the track margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rangeSlider.getLayoutParams();
        marginLayoutParams.leftMargin = leftOffset;
        marginLayoutParams.rightMargin = rightOffset;
    }

    private int getSingleThumbnailWidth() {
        return thumbnailWidth;
    }

    public Pair<Integer, Integer> getCutRange() {
        return Pair.create(rangeSlider.getLeftIndex(), rangeSlider.getRightIndex());
    }

    public int getSegmentFrom() {
        return (int) segmentFrom;
    }

    public int getSegmentTo() {
        return (int) segmentTo;
    }

    private long offsetTime = 0;

    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public int getThumbWidth() {
        return rangeSlider.getThumbWidth();
    }

    public int getTrackLeftMargin(){
        return getThumbWidth() + leftOffset;
    }

    public int getTrackRightMargin() {
        return getThumbWidth() + rightOffset;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // RecyclerView reports only deltas, so the running sum is the strip's scroll position
            // in pixels.
            scrollOffset += dx;
            float widthProgress = (scrollOffset / trackWidth);
            // Once the visible right edge passes the track end, the offset is pinned so the window
            // ends at the end of the video. Otherwise, for example, 1000 of 4000 pixels over a
            // 60000 ms video gives 15000.
            if (scrollOffset + recyclerView.getWidth() > trackWidth) {
                offsetTime = duration - maxDuration;
            } else {
                offsetTime = (int) (widthProgress * duration);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // The segment is reported only once scrolling settles; dragging raises the same
                // key-down event that the slider does.
                case RecyclerView.SCROLL_STATE_IDLE:
                    updateSegment();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (cutChangeListener != null) {
                        cutChangeListener.onCutChangeKeyDown();
                    }
                    break;
            }

        }
    };

    public void resetRange() {
        // Only the slider indices move; startTime and endTime keep their values until the next
        // onKeyUp.
        rangeSlider.setRangeIndex(0, 100);
    }

    public void setCutChangeListener(Edit$OnCutChangeListener cutChangeListener) {
        this.cutChangeListener = cutChangeListener;
    }

}
