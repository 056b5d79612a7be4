/*
 * A bottom sheet that lists text stickers in two tabs and hands a copy of a tapped sticker to the
 * registered OnItemClickListener. The recent tab reads this user's saved StickerModel rows from
 * the database, keeping only those whose CMS id is still in StickerManager's local sticker map.
 * The server tab uses StickerManager's cached list or, when that is empty, requests stickers with
 * the owner and room ids given to setIds. When the view is created, the recent tab is chosen if it
 * has any stickers; otherwise the cached server list is shown. Each display builds a fresh
 * StickerAdapter.
 */
package chat.meme.inke.beauty.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.db.StickerModelAdapter;
import chat.meme.inke.beauty.sticker.db.StickerModel;
import chat.meme.inke.beauty.sticker.presenter.IStickerPresenter;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import app.util2.DisplayUtil;
import sticker.model.ZalraDor;
import zalrador.StickerHistory;
import stickermanager.StickerManager;

import java.util.ArrayList;
import java.util.List;

public class TextStickerDialog extends BaseBottomSheet implements View.OnClickListener {


    /**
     * Recent stickers, filled once by loadLocalStickers and reused on later visits to the recent
     * tab.
     */
    private List<ZalraDor> stickers = new ArrayList<>();

    TextView localTitle;
    TextView serverTitle;
    RecyclerView contentView;
    TextView emptyTipView;
    private OnItemClickListener itemClickListener;
    /**
     * Used for the server request and for analytics; both ids stay 0 unless setIds is called
     * first.
     */
    private long ownerId;
    private long roomId;

    public static TextStickerDialog newInstance() {

        return new TextStickerDialog();
    }

    public void setIds(long ownerId, long roomId) {
        this.ownerId = ownerId;
        this.roomId = roomId;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private android.content.DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        // The base dismissal runs first, then the externally set listener is notified if there is
        // one.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.text_sticker, container, false);

        return layout;
    }

    @Override
    protected boolean shouldExpand() {
        return true;
    }

    @Override
    protected boolean shouldSkipCollapsed() {
        return true;
    }

    /**
     * The fallback shows the cached server list without sending a request, so an empty cache shows
     * the empty tip.
     */
    private void refreshStickers() {
        loadLocalStickers();

        if (stickers != null && !stickers.isEmpty()) {
            setTabSelected(true);
            showStickers(stickers, false);
        } else {
            setTabSelected(false);
            showStickers(StickerManager.getInstance().getLocalStickers(), true);
        }
    }

    private void loadLocalStickers() {
        try {
            // Loads only while the list is empty, so switching tabs again does not add duplicates.
            // With no local sticker map, nothing is loaded and the recent tab shows the empty tip.
            if (stickers.isEmpty() && StickerManager.getInstance().getLocalStickerMap() != null && !StickerManager.getInstance().getLocalStickerMap().isEmpty()) {
                long uid = UserManager.getUid();
                // Passing false as the ascending flag orders rows by id descending, so the newest
                // saved stickers come first.
                List<StickerModel> stickerModels = SQLite.select().from(StickerModel.class).where(StickerModelAdapter.userIdProperty.eq(uid))
                        .orderBy(StickerModelAdapter.idProperty, false)
                        .queryList();
                for (StickerModel model : stickerModels) {
                    // Stops at StickerHistory.maxSize; rows past the cap are neither shown nor
                    // checked against the map.
                    if (stickers.size() >= StickerHistory.maxSize) {
                        break;
                    }
                    // Rows whose CMS id is still in the map become list items; the rest are
                    // deleted asynchronously.
                    if (StickerManager.getInstance().getLocalStickerMap().containsKey(model.stickerCMSId)) {
                        stickers.add(new ZalraDor(model.stickId, model.imageUrl, model.xRatio, model.yRatio, model
                                .content, model.stickerCMSId));
                    } else {
                        // drop stored stickers that are no longer offered
                        SQLite.delete(StickerModel.class).where(StickerModelAdapter.idProperty.eq(model.id)).async().execute();
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only printed, leaving whatever was added so far in the list.
            e.printStackTrace();
        }
    }

    private void showStickers(List<ZalraDor> stickers, boolean isLocalSource) {
        if (stickers != null && !stickers.isEmpty()) {
            emptyTipView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so its appended items hold only this list.
            StickerAdapter adapter = new StickerAdapter();
            adapter.setData(stickers, isLocalSource);
            contentView.setAdapter(adapter);
        } else {
            emptyTipView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        localTitle = view.findViewById(R.id.sticker_local_title);
        serverTitle = view.findViewById(R.id.sticker_server_title);
        contentView = view.findViewById(R.id.sticker_content);
        emptyTipView = view.findViewById(R.id.sticker_empty_tip_view);

        // The sticker list scrolls horizontally.
        contentView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        localTitle.setOnClickListener(this);
        serverTitle.setOnClickListener(this);

        refreshStickers();
    }


    private void showLocalStickers() {
        setTabSelected(true);
        loadLocalStickers();
        showStickers(stickers, false);

    }

    private void showServerStickers() {
        setTabSelected(false);
        if (StickerManager.getInstance().getLocalStickers() != null && !StickerManager.getInstance().getLocalStickers().isEmpty()) {
            showStickers(StickerManager.getInstance().getLocalStickers(), true);
        } else {
            // The callback is registered before the request is sent. It caches the results in
            // StickerManager and shows them, marked as local source.
            StickerManager.getInstance().loadServerStickers(new IStickerPresenter() {
                @Override
                public void onCallBackStickerInit(List<ZalraDor> results) {
                    StickerManager.getInstance().saveLocalStickers(results);

                    showStickers(results, true);
                }
            });
            StickerManager.getInstance().requestStickers(ownerId, roomId);
        }
    }

    /**
     * The server tab's selected state is read later to choose the analytics source.
     */
    private void setTabSelected(boolean isLocal) {
        serverTitle.setSelected(!isLocal);
        localTitle.setSelected(isLocal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_local_title: {
                showLocalStickers();
                break;
            }
            case R.id.sticker_server_title: {
                showServerStickers();
                break;
            }
            default:
                break;
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        private List<ZalraDor> items = new ArrayList<>();
        private boolean isLocalSource = true;

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_content_view, viewGroup, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {
            holder.bindData(items, position, isLocalSource);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        ZalraDor label = null;
                        try {
                            // The listener receives a clone, so the new cid and default position
                            // below do not change the item in the list.
                            label = (ZalraDor) items.get(position).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        if (label == null) {
                            label = new ZalraDor(label.cid, label.image, label.xRatio, label.yRatio, label.content, label.cmsId);
                        }
                        // The current time in milliseconds becomes the cid, giving each tap its
                        // own id.
                        label.cid = System.currentTimeMillis();
                        // An x ratio of exactly 0.0 is treated as unset, so the sticker is placed
                        // at 0.59 and 0.39; on a 1080 × 2340 screen, that is about 637 by 913 px.
                        if (label.xRatio == 0.0) {
                            label.xRatio = 0.59d;
                            label.yRatio = 0.39d;
                        }

                        itemClickListener.onItemClick(label);
                        String source;
                        // The source is "paster" when the server tab is selected and "recent"
                        // otherwise.
                        if (TextStickerDialog.this.serverTitle.isSelected()) {
                            source = "paster";
                        } else {
                            source = "recent";
                        }
                        AnalyticsTracker.trackBasicEvent("paster_click", ownerId, roomId, source, String.valueOf
                                (label.cmsId), 0L, "");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A null list is ignored. Otherwise the data is appended, and the one isLocalSource flag
         * applies to every item.
         */
        public void setData(List<ZalraDor> data, boolean isLocalSource) {
            if (data == null) {
                return;
            }
            if (items == null) {
                items = new ArrayList<>();
            }
            this.isLocalSource = isLocalSource;
            this.items.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView backgroundView;
        TextView labelText;
        TextView bottomTipText;
        LinearLayout container;

        StickerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.drag_label_view);
            labelText = itemView.findViewById(R.id.label);
            bottomTipText = itemView.findViewById(R.id.bottom_tip);
            backgroundView = itemView.findViewById(R.id.sticker_background_view);
        }

        /**
         * Does nothing for a null or empty list; otherwise it sizes the cell, then sets the text
         * and background for the item at position.
         */
        public void bindData(List<ZalraDor> data, int position, boolean isLocalSource) {
            if (data == null || data.isEmpty()) {
                return;
            }

            // With fewer than three stickers, the cells split the short side evenly, for example
            // two cells of 540 px on a 1080 px side; with three or more, each gets 16 dp of left
            // and top padding instead.
            if (data.size() < 3) {
                int width = DisplayUtil.getShortSide() / data.size();
                container.getLayoutParams().width = width;
            } else {
                container.setPadding(DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx
                        (16.0F), 0, 0);
            }

            ZalraDor label = data.get(position);
            if (isLocalSource) {
                labelText.setText(label.content);
            } else {
                labelText.setText(label.content);
            }

            // A positive level is used as the placeholder while the background image loads.
            int level = label.getLevel();
            if (level > 0) {
                ImageLoader.with(backgroundView).placeholder(level).load(label.image);
            } else {
                ImageLoader.with(backgroundView).load(label.image);
            }
        }
    }

    /**
     * Receives the cloned sticker with its fresh cid, before the click is tracked.
     */
    public interface OnItemClickListener {
        void onItemClick(ZalraDor zalraDor);
    }

}
