/*
 * Shows recommended casters in a RecyclerView from the adapter's own list, which setFeeds replaces
 * as a whole. Each row binds one FeedInfo into a RecHolder. The holder keeps that feed so its
 * single click listener can open the caster's stream by uid through LiveOpenRouter.
 */
package chat.meme.inke.live.finish_page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.live.suggest.SuggestCaster;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.liveopen.router.LiveOpenRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the streams recommended on the live finish page; a tap opens that caster's stream.
 */
public class GarleTraRecAdapter extends RecyclerView.Adapter<GarleTraRecAdapter.RecHolder> {

    /**
     * setFeeds copies the given entries into this list, so the caller can change its own list
     * later without changing the rows.
     */
    private final List<SuggestCaster.FeedInfo> feeds = new ArrayList<>();

    public void setFeeds(List<SuggestCaster.FeedInfo> list) {
        feeds.clear();
        // A null list leaves the grid empty rather than failing.
        if (list != null) feeds.addAll(list);
        // Refreshes the whole grid at once; no per-item change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggest_caster, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecHolder holder, int position) {
        holder.bind(feeds.get(position));
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    static class RecHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView hotValueView;
        /**
         * Set by each bind call; holders are recycled across positions, so a click opens the feed
         * that was bound last.
         */
        private SuggestCaster.FeedInfo feed;

        RecHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.suggest_caster_iv);
            nameView = itemView.findViewById(R.id.suggest_caster_name);
            hotValueView = itemView.findViewById(R.id.suggest_caster_hot_value);
            // Registered once per holder when it is created, not on every bind.
            itemView.setOnClickListener(this);
        }

        void bind(SuggestCaster.FeedInfo feed) {
            this.feed = feed;
            ImageLoader.with(coverView)
                    .placeholder(R.drawable.default_cover)
                    .load(!TextUtils.isEmpty(feed.coverUrl) ? feed.coverUrl : feed.portraitUrl);
            nameView.setText(feed.nickname);
            hotValueView.setText(CommonUtils.formatLong(feed.score));
        }

        @Override
        public void onClick(View v) {
            if (feed != null) {
                LiveOpenRouter.openStream(v.getContext(), feed.uid, 0, 0);
            }
        }
    }
}
