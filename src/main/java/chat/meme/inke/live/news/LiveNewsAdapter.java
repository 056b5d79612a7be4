/*
 * Renders the activity's shared row list as three row types: a follow-empty placeholder, a section
 * title and an anchor card. The type comes from each row's isEmpty and isLabel flags, checked in
 * that order, and rows are read from the same list on every bind, so the owner must call a notify
 * method after changing it. Card taps go to the OnCasterClickListener given at construction.
 */
package chat.meme.inke.live.news;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.cynedor.holder.EmptyViewHolder;
import chat.meme.inke.live.suggest.SuggestMoreAnchor;
import chat.meme.inke.live.suggest.WithWrapper;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import app.util2.DisplayUtil;

public class LiveNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private final OnCasterClickListener listener;
    private final List<WithWrapper> items;
    /**
     * 8 dp converted to pixels once, for the card side margins.
     */
    private final int itemMargin;

    LiveNewsAdapter(List<WithWrapper> items, OnCasterClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.itemMargin = DisplayUtil.dpToPx(8f);
    }

    @Override
    public int getItemViewType(int position) {
        WithWrapper item = items.get(position);
        // Empty is checked before label; 111, 333 and 222 are the view type ids that
        // onCreateViewHolder must match.
        if (item.isEmpty(-1)) {
            return 111;
        }
        if (item.isLabel()) {
            return 333;
        }
        return 222;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 222) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Position 0 or an odd position gets the full left margin and no right margin; other
            // positions get half on the left and full on the right. Example: position 3 gives 8 dp
            // left and 0 right, position 4 gives 4 dp left and 8 dp right. Title and placeholder
            // rows count in the position too.
            boolean left = (position == 0 || position % 2 != 0);
            layoutParams.leftMargin = left ? itemMargin : itemMargin / 2;
            layoutParams.rightMargin = left ? 0 : itemMargin;
            ((CasterHolder) holder).bind((SuggestMoreAnchor.SuggestAnchorFeed) items.get(position).getData());
        } else if (itemViewType == 333) {
            ((LabelVH) holder).bindLabel(items.get(position).getLabel());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is made once, from the context of the first parent.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 111) { // empty view
            // The placeholder view gets no binding.
            return new EmptyViewHolder(inflater.inflate(R.layout.live_news_follow_empty, parent, false));
        }
        if (viewType == 333) { // label
            return new LabelVH(inflater.inflate(R.layout.item_live_news_label, parent, false));
        }
        return new CasterHolder(inflater.inflate(R.layout.item_live_news_caster, parent, false), listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public static class LabelVH extends RecyclerView.ViewHolder {
        public LabelVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The label layout's root view must be a TextView for this cast.
         */
        public void bindLabel(String feedType) {
            ((TextView) itemView).setText(feedType);
        }
    }

    static class CasterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView hotValueView;
        private SuggestMoreAnchor.SuggestAnchorFeed feed;
        private final OnCasterClickListener clickListener;

        public CasterHolder(@NonNull View itemView, OnCasterClickListener listener) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.suggest_caster_iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_caster_name);
            hotValueView = (TextView) itemView.findViewById(R.id.tv_caster_hot_value);
            itemView.setOnClickListener(this);
            clickListener = listener;
        }

        void bind(SuggestMoreAnchor.SuggestAnchorFeed feed) {
            this.feed = feed;
            // Uses the cover URL and falls back to the portrait URL when the cover is empty.
            ImageLoader.with(coverView)
                    .placeholder(R.drawable.default_cover)
                    .load(TextUtils.isEmpty(feed.getCoverUrl()) ? feed.getPortraitUrl() : feed.getCoverUrl());
            // Uses the nickname and falls back to the title when the nickname is empty.
            if (!TextUtils.isEmpty(feed.getNickname())) {
                nameView.setText(feed.getNickname());
            } else {
                nameView.setText(feed.getTitle());
            }

            // A score of 0 or less clears the hot-value text.
            if (feed.score > 0) {
                hotValueView.setText(CommonUtils.formatCompactCount(feed.score));
            } else {
                hotValueView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // Passes the feed last bound to this holder, which is null if it was never bound.
            if (clickListener != null) {
                clickListener.onClickCaster(feed);
            }
        }
    }

    /**
     * Lets the activity handle card taps and follow taps for a given feed.
     */
    interface OnCasterClickListener {
        // 点击直播间cover
        void onClickCaster(SuggestMoreAnchor.SuggestAnchorFeed feed);

        // 点击关注按钮
        void onFollowCaster(SuggestMoreAnchor.SuggestAnchorFeed feed, View v);
    }
}
