/*
 * Shows suggested casters in a RecyclerView, with one item_suggest_caster row per feed. The list
 * is held by reference, so the owner changes it and then notifies the adapter. Each holder keeps
 * the feed it last bound and passes it to the shared OnCasterClickListener when tapped. bind picks
 * the cover or portrait image and handles paid rooms. It shows a rounded tag image when a room
 * image exists and shows the title, or the nickname if there is none.
 */
package chat.meme.inke.live.suggest;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import banner.FeedViewUtils;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.image.drawee.AspectRatioControllerListener;

import app.util2.DisplayUtil;

import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {

    /**
     * Not copied: SuggestBizLayerView clears and refills this same list and then calls
     * notifyDataSetChanged.
     */
    private final List<SuggestMoreAnchor.SuggestAnchorFeed> feeds;

    private final OnCasterClickListener listener;

    SuggestAdapter(List<SuggestMoreAnchor.SuggestAnchorFeed> feeds, OnCasterClickListener listener) {
        this.feeds = feeds;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_suggest_caster, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestViewHolder holder, int position) {
        holder.bind(feeds.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return feeds == null ? 0 : feeds.size();
    }

    static class SuggestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView coverView;

        private final SimpleDraweeView tagView;

        private final View paidCoverView;

        private final TextView hotValueView;

        private final TextView nameView;

        private final TextView typeNameView;

        private final View bgView;

        /**
         * Four dp converted to pixels, used as the radius for the tag image's rounded corners.
         */
        private final int padding;

        private final OnCasterClickListener listener;

        /**
         * Replaced on every bind, so a click on a recycled holder reports the row it shows now.
         */
        private SuggestMoreAnchor.SuggestAnchorFeed feed;

        public SuggestViewHolder(@NonNull View itemView, OnCasterClickListener listener) {
            super(itemView);

            typeNameView = itemView.findViewById(R.id.suggest_type_name_tv);
            coverView = itemView.findViewById(R.id.suggest_caster_iv);
            tagView = itemView.findViewById(R.id.suggest_caster_tag);
            hotValueView = itemView.findViewById(R.id.suggest_caster_hot_value);
            nameView = itemView.findViewById(R.id.suggest_caster_name);
            bgView = itemView.findViewById(R.id.suggest_caster_bg);
            paidCoverView = itemView.findViewById(R.id.paid_cover_logo);

            // The whole row is the click target; the holder handles it in onClick.
            itemView.setOnClickListener(this);
            this.padding = DisplayUtil.dpToPx(4);

            this.listener = listener;

        }

        void bind(SuggestMoreAnchor.SuggestAnchorFeed feed) {

            // SuggestBizLayerView blanks repeated labels, so only the first row of a run shows the
            // label text.
            if (!TextUtils.isEmpty(feed.labelDesc)) {
                typeNameView.setText(feed.labelDesc);
                typeNameView.setVisibility(View.VISIBLE);
            } else {
                typeNameView.setVisibility(View.GONE);
            }

            this.feed = feed;
            // Uses the cover URL if it is non-empty, otherwise the portrait URL, with
            // default_cover as the placeholder.
            ImageLoader.with(coverView)
                    .placeholder(R.drawable.default_cover)
                    .load(!TextUtils.isEmpty(feed.getCoverUrl()) ?
                            feed.getCoverUrl() : feed.getPortraitUrl());

            paidCoverView.setVisibility(feed.isPaidRoom() ? View.VISIBLE : View.GONE);

            if (feed.isPaidRoom()) {
                // Paid rows pass the cover and paid-logo ids to hideOtherChildren.
                FeedViewUtils.hideOtherChildren((ViewGroup) itemView,
                        R.id.suggest_caster_iv, R.id.paid_cover_logo);
            } else {
                // These three are made visible again because a recycled holder may have been bound
                // to a paid row before.
                hotValueView.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
            }

            boolean isRoomImg = !TextUtils.isEmpty(feed.getRoomImg());

            // Set in both cases so that a recycled holder does not keep a stale tag.
            tagView.setVisibility(isRoomImg ? View.VISIBLE : View.GONE);

            if (isRoomImg) {
                ImageRequestOptions options = new ImageRequestOptions();
                // Rounds two of the four corners by the 4 dp radius and leaves the other two
                // square.
                options.setCornerRadii(padding, 0, padding, 0);
                // AspectRatioControllerListener is attached to the tag view while its image loads.
                ImageLoader.with(tagView).options(options).listener(
                        new AspectRatioControllerListener(tagView)).load(feed.getRoomImg());
            }
            // The score is formatted with CommonUtils.formatCompactCount before display.
            hotValueView.setText(CommonUtils.formatCompactCount(feed.score));

            // Shows the title if it is non-empty, otherwise the nickname.
            if (TextUtils.isEmpty(feed.getTitle())) {
                nameView.setText(feed.getNickname());
            } else {
                nameView.setText(feed.getTitle());
            }
        }


        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.onClickCaster(feed);
            }
        }
    }
}
