/*
 * Shows one section of a hot feed as a fixed-height grid of square cells inside a larger list, and
 * picks one cell to host a live stream preview. bindColumns stores the rows and the section index,
 * sizes the cells and the grid, and sets the span count and decoration. It then refreshes the
 * inner ColumnsAdapter, whose cells open web routes or live rooms on click. canShowPreview, also
 * reached through enablePreview, scans the section and leaves selectedColumn on the chosen cell.
 * attachSurfaceView, isAttachSurfaceView, getStreamFeed, getStreamUrl, getConstraintLayout,
 * onVisibilityChanged and isVoiceRoom all read that index, so a preview check should run before
 * them.
 */
package chat.meme.inke.cynedor.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.HotItemColumnDecoration;
import chat.meme.inke.cynedor.ui.OnStreamFeedLongClickListener;
import chat.meme.inke.live.stream.RtcMultiChannelPlayer;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserSettingsHelper;
import scheme.SchemeRouter;

import com.chika.live.R;

import java.util.List;

public class HotColumnsViewHolder extends LiveRoomHolder implements View.OnLongClickListener {
    @BindView(R.id.item_hot_columns_rv)
    public RecyclerView columnsView;

    /**
     * rowIndex picks the section in rows; selectedColumn is the cell index used by the preview
     * methods and is rewritten by canShowPreview.
     */
    int rowIndex = 0;
    int selectedColumn = 0;
    StreamFeed currentFeed;
    HotFeedBean.FeedSection currentRow;
    List<HotFeedBean.FeedSection> rows;

    private LayoutInflater inflater;
    private final ColumnsAdapter adapter;
    private final GridLayoutManager layoutManager;
    private final OnStreamFeedLongClickListener longClickListener;

    private int screenWidth; // 设备宽度
    private int smallSpacing; // 小间距
    private int edgeMargin; // 边缘左右的间距
    private int decorationSpacing; // 间距

    // Column
    private Integer lastColumnCount;
    /**
     * itemSize and cellSize always get the same value; lastColumnCount starts null, so the first
     * bind always computes them.
     */
    float itemSize;
    float cellSize;
    private float totalHeight;

    HotItemColumnDecoration itemDecoration;

    public HotColumnsViewHolder(View itemView, LayoutInflater inflater, OnStreamFeedLongClickListener onLongClickListener) {
        super(itemView);
        this.longClickListener = onLongClickListener;
        this.inflater = inflater;

        ButterKnife.bind(this, itemView);

        smallSpacing = DisplayUtil.dpToPx(4.0F);
        decorationSpacing = DisplayUtil.dpToPx(8.0F);
        edgeMargin = DisplayUtil.dpToPx(16.0F);
        screenWidth = DisplayUtil.getShortSide();

        // Vertical scrolling is off so the outer list does the scrolling; bindColumns sets the
        // grid height to fit every row instead. The initial span count of 2 is replaced on each
        // bind.
        layoutManager = new GridLayoutManager(itemView.getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        columnsView.setLayoutManager(layoutManager);
        columnsView.setNestedScrollingEnabled(false);
        columnsView.setFadingEdgeLength(0);

        adapter = new ColumnsAdapter();
        columnsView.setAdapter(adapter);
    }

    /**
     * Asks the cell at selectedColumn whether it can preview; a cell that is not laid out, or any
     * exception, gives false.
     */
    private boolean canPreviewCurrent() {
        boolean canPreview = false;

        try {
            RecyclerView.ViewHolder holder = columnsView.findViewHolderForAdapterPosition(selectedColumn);
            if (holder instanceof ColumnHolder) {
                canPreview = ((ColumnHolder) holder).enablePreview();
            }
        } catch (Exception ignore) {
        }

        return canPreview;
    }

    /**
     * Does nothing for a null or empty list; rowIndex must be a valid index into rows, and the
     * section's first item supplies currentFeed until a cell is clicked.
     */
    public void bindColumns(List<HotFeedBean.FeedSection> rows, int rowIndex, boolean expectSpacing) {
        if (rows == null || rows.isEmpty()) {
            return;
        }

        this.rows = rows;
        this.rowIndex = rowIndex;
        this.currentRow = rows.get(rowIndex);
        this.currentFeed = currentRow.list.get(0).ext;
        // With expectSpacing, decorationSpacing becomes the edge spacing and the grid height gains
        // one more small gap.
        final int spacing = expectSpacing ? decorationSpacing : 0;

        // Cell size depends only on the column count and fixed dimensions, so it is recomputed
        // only when that count changes. For example, with a 1080 px short side, a 48 px margin, a
        // 12 px gap and 2 columns: (1080 - 48 - 12) / 2 = 510 px.
        if (lastColumnCount == null || !lastColumnCount.equals(currentRow.layout)) {
            lastColumnCount = currentRow.layout;
            itemSize = cellSize = ((screenWidth - edgeMargin) - (currentRow.layout - 1) * smallSpacing) / (float) (currentRow.layout);
        }

        // Row count is the ceiling of items over columns, e.g. 5 items in 2 columns give 3 rows.
        int totalCount = currentRow.list.size();
        int rowCount = totalCount / currentRow.layout;
        if (totalCount % currentRow.layout != 0) {
            rowCount++;
        }

        // With expectSpacing each row adds one gap, otherwise one fewer; 3 rows of 510 px with 12
        // px gaps give 1566 or 1554 px.
        float h = (rowCount - (expectSpacing ? 0 : 1)) * smallSpacing;
        totalHeight = rowCount * cellSize + h;

        layoutManager.setSpanCount(currentRow.layout);
        // The decoration is added only once; later binds update its span and edge spacing so
        // decorations do not stack.
        if (itemDecoration == null) {
            itemDecoration = new HotItemColumnDecoration(smallSpacing, currentRow.layout, spacing, false);
            try {
                columnsView.addItemDecoration(itemDecoration);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else {
            itemDecoration.setSpanCount(currentRow.layout);
            itemDecoration.setEdgeSpacing(spacing);
        }
        itemDecoration.setItemCount(totalCount);

        // The float height is truncated when stored as an int.
        if (columnsView.getLayoutParams().height != totalHeight) {
            columnsView.getLayoutParams().height = (int) totalHeight;
        }

        adapter.setItemSize(itemSize);
        // Passes rowIndex as the selected index; this call's notifyDataSetChanged is what rebinds
        // the cells with the new size and data.
        adapter.setSelectedIndex(rowIndex);
    }

    /**
     * Registers the stream id as the pre-starting channel before opening the room with "hot" as
     * the source; a null currentFeed opens nothing.
     */
    public void openCurrentRoom() {
        if (currentFeed != null) {
            RtcMultiChannelPlayer.setPreStartingChannelId(String.valueOf(currentFeed.getStreamId()));
            CommonUtils.openStreamFeed(itemView.getContext(), currentFeed, "hot", 0, "hot");
        }
    }

    /**
     * Runs canShowPreview without a target feed, which also moves selectedColumn.
     */
    @Override
    public boolean enablePreview() {
        return canShowPreview(null);
    }

    /**
     * Returns false so the event is not consumed; cells get longClickListener through ColumnHolder
     * instead.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Reads the outer holder's currentRow, so it shows items only after bindColumns.
     */
    public class ColumnsAdapter extends RecyclerView.Adapter {

        private float itemSize;
        private int selectedIndex;

        /**
         * Rebinds every cell so each one sees the new index.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Falls back to the parent's inflater when none was passed in.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View itemView = inflater.inflate(R.layout.item_hot_column, parent, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Cells are squared to itemSize only once a size is set; at zero the layout's own size
            // stays.
            if (layoutParams != null && itemSize != 0) {
                layoutParams.width = (int) itemSize;
                layoutParams.height = (int) itemSize;
            }
            return new ColumnHolder(itemView, longClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (currentRow.list == null || currentRow.list.isEmpty()) {
                return;
            }
            HotFeedBean.HotFeedItem item = currentRow.list.get(position);
            if (item == null) {
                return;
            }
            ((ColumnHolder) holder).bindFeed(item, HotColumnsViewHolder.this.itemSize, position, selectedIndex);
            // The listener is replaced on each bind so it captures the current item and position.
            holder.itemView.setOnClickListener(v -> {
                onColumnClick(item, position, v);
            });
        }

        /**
         * "innerH5" items route their schema, and "businessLiveRoom" items make the clicked feed
         * current, log analytics and open it; other types do nothing.
         */
        private void onColumnClick(HotFeedBean.HotFeedItem item, int position, View v) {
            if (TextUtils.equals(item.type, "innerH5")) {
                SchemeRouter.handleUrlOnMain(itemView.getContext(), item.schema);
            } else if (TextUtils.equals(item.type, "businessLiveRoom")) {
                currentFeed = currentRow.list.get(position).ext;
                if (currentFeed != null) {
                    // The position value is 1 in the first section, otherwise rowIndex * position
                    // + 1, e.g. section 2, cell 3 gives 7.
                    AnalyticsTracker.trackBasicEvent("activity_click", currentFeed.getUid(), currentFeed.getStreamId(), rowIndex + "", "", rowIndex == 0 ? 1L : rowIndex * position + 1, "others");

                    if (UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
                        // The newcomer event fires only while the stored flag is positive; writing
                        // -1 keeps it from firing again.
                        if (PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG") > 0) {
                            AnalyticsTracker.trackBasicEvent("newcomer_guide_live", currentFeed.getUid(), currentFeed.getStreamId(), rowIndex + "", "", rowIndex == 0 ? 1L : rowIndex * position + 1, "hot");
                            PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
                        }
                    }
                }
                // Opens nothing when the clicked item has no feed, because openCurrentRoom checks
                // for null.
                openCurrentRoom();
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items before the first bind, which lets the adapter be attached in the
            // constructor.
            return (currentRow != null && currentRow.list != null) ? currentRow.list.size() : 0;
        }

        public void setItemSize(float size) {
            itemSize = size;
        }
    }


    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        if (currentRow != null && columnsView != null) {
            RecyclerView.ViewHolder holder = columnsView.findViewHolderForAdapterPosition(selectedColumn);
            if (holder instanceof ColumnHolder) {
                placeSurfaceView(((ColumnHolder) holder).getPreviewRoot(), surfaceView);
            }
        }
    }

    @Override
    public boolean isAttachSurfaceView(SurfaceView surfaceView) {
        RecyclerView.ViewHolder holder = columnsView.findViewHolderForAdapterPosition(selectedColumn);
        if (holder instanceof ColumnHolder) {
            return isChildOf(((ColumnHolder) holder).getPreviewRoot(), surfaceView);
        }
        return false;
    }

    @Override
    public StreamFeed getStreamFeed() {
        StreamFeed feed = null;

        // Returns null when there is no section, or when the selected item or its feed is missing.
        if (currentRow != null && currentRow.list != null) {
            HotFeedBean.HotFeedItem feedItem = currentRow.list.get(selectedColumn);
            if (feedItem != null && feedItem.ext != null) {
                feed = feedItem.ext;
            }
        }
        return feed;
    }

    @Override
    public String getStreamUrl() {
        String streamUrl = null;
        if (currentRow != null && currentRow.list != null) {
            HotFeedBean.HotFeedItem feedItem = currentRow.list.get(selectedColumn);
            if (feedItem != null && feedItem.ext != null) {
                streamUrl = feedItem.ext.getStreamUrl();
            }
        }
        return streamUrl;
    }

    @Override
    public boolean canShowPreview(StreamFeed streamFeed) {
        if (currentRow == null || currentRow.list == null) {
            // Without a section, the base class decides.
            return super.canShowPreview(streamFeed);
        }

        boolean canShowPreview = false;
        selectedColumn = 0;
        // selectedColumn follows the index of the item being checked
        for (int i = 0; i < currentRow.list.size(); i++) {
            HotFeedBean.HotFeedItem feedItem = currentRow.list.get(i);
            // When a match breaks the loop, selectedColumn stays on that item.
            selectedColumn = i;
            if (feedItem == null) {
                continue;
            }
            StreamFeed feed = feedItem.ext;
            if (feed == null || (streamFeed != null && feed.getStreamId() != streamFeed.getStreamId())) {
                continue;
            }
            canShowPreview = isPlainRoom(streamFeed != null ? streamFeed : feedItem.ext);
            if (canShowPreview && feedItem.isDynamicPicOn()) {
                break;
            }
            if (!canShowPreview || feedItem.hasVipBorder()) {
                continue;
            }
            if (streamFeed == null) {
                canShowPreview = isCachedPreviewSlot();
            }
            if (canShowPreview) {
                break;
            }
        }

        if (canShowPreview) {
            canShowPreview = canPreviewCurrent();
        }
        return canShowPreview;
    }

    /**
     * With two columns, the even indexes 0, 2 and 4 are the left column.
     */
    private boolean isCachedPreviewSlot() {
        return selectedColumn % 2 == 0 && FeedCacheManager.getInstance().isExtraFlag();
    }

    @Override
    public ConstraintLayout getConstraintLayout() {
        ConstraintLayout layout = null;
        if (currentRow != null && columnsView != null) {
            RecyclerView.ViewHolder holder = columnsView.findViewHolderForAdapterPosition(selectedColumn);
            if (holder instanceof ColumnHolder) {
                layout = (ConstraintLayout) ((ColumnHolder) holder).itemView;
            }
        }
        return layout;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (currentRow != null && columnsView != null) {

            RecyclerView.ViewHolder holder = columnsView.findViewHolderForAdapterPosition(selectedColumn);
            if (holder instanceof ColumnHolder) {
                ((ColumnHolder) holder).onVisibilityChanged(visibility);
            }
        }
    }

    @Override
    public boolean isVoiceRoom() {
        boolean voiceRoom = false;
        if (currentRow != null && currentRow.list != null) {
            HotFeedBean.HotFeedItem feedItem = currentRow.list.get(selectedColumn);
            if (feedItem != null && feedItem.ext != null) {
                voiceRoom = feedItem.ext.isNeedPwd();
            }
        }

        return voiceRoom;
    }
}
