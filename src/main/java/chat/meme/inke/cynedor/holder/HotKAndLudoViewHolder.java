/*
 * Shows a hot feed section as a horizontal list of recommended streams under an optional title and
 * a "more" icon. bind stores the context and section in fields, loads the background, sets title
 * and icon visibility, and installs a new ContentAdapter. That adapter reads the holder's feed
 * field, so its rows always reflect the last bound section. Tapping a row opens that stream and
 * sends analytics. Tapping the icon opens RecommendCastActivity with the section's schema. Views
 * are attached through ButterKnife in the constructor.
 */
package chat.meme.inke.cynedor.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.RecommendCastActivity;
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserSettingsHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.ArrayList;
import java.util.List;

public class HotKAndLudoViewHolder extends RecyclerView.ViewHolder {
    /**
     * context is set only in bind and is null before the first bind.
     */
    Context context;

    @BindView(R.id.item_hot_k_root_view)
    public View rootView;
    @BindView(R.id.item_hot_recommend_rv)
    public RecyclerView recommendView;
    @BindView(R.id.item_hot_k_title_tv)
    public TextView recommendTitleTv;
    @BindView(R.id.item_hot_more_icon_iv)
    ImageView recommendMoreIconView;
    @BindView(R.id.item_hot_k_background_view)
    MeMeDraweeView backgroundView;

    /**
     * The inflater may be null; the adapter then falls back to the parent's context.
     */
    private final LayoutInflater inflater;
    RecycleViewDivider divider;
    HotFeedBean.FeedSection feed;

    public HotKAndLudoViewHolder(View itemView, LayoutInflater inflater) {
        super(itemView);
        this.inflater = inflater;
        ButterKnife.bind(this, itemView);

        // A transparent divider is created once and reused across binds, with a left offset of
        // 12dp.
        divider = new RecycleViewDivider(itemView.getContext(), LinearLayoutManager.HORIZONTAL, 8, Color.parseColor("#00000000"));
        divider.setLeftOffset(DisplayUtil.dpToPx(12.0F));
    }

    /**
     * ContentAdapter is an inner class so it can read the holder's feed and inflater.
     */
    public class ContentAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = inflater == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_k_and_ludo_item, parent, false) : inflater.inflate(R.layout.item_hot_k_and_ludo_item, parent, false);
            return new KRecommendHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // feed is non-null here, since getItemCount returns 0 and no rows are bound until bind
            // has set it.
            List<HotFeedBean.HotFeedItem> recommend = feed.list;
            if (recommend == null || recommend.isEmpty()) {
                return;
            }
            ((KRecommendHolder) holder).bind(feed.list.get(position));
            // The click keeps the position from bind time.
            holder.itemView.setOnClickListener(v -> {
                onItemClick(position, v);
            });
        }

        /**
         * The list is checked again at click time because bind may have replaced feed since the
         * row was bound. A null item is ignored.
         */
        private void onItemClick(int position, View v) {
            List<HotFeedBean.HotFeedItem> recommend = feed.list;
            if (recommend == null || recommend.isEmpty()) {
                return;
            }

            HotFeedBean.HotFeedItem hotFeedItem = feed.list.get(position);
            if (hotFeedItem == null) {
                return;
            }

            openRecommendItem(position);
        }


        @Override
        public int getItemCount() {
            if (feed != null && feed.list != null) {
                return feed.list.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Everything runs inside a try/catch, so a bad index or a missing title prints a stack trace
     * instead of crashing the click.
     */
    private void openRecommendItem(int position) {
        try {
            StreamFeed mStreamFeed = feed.list.get(position).ext;

            ArrayList<StreamFeed> feeds = new ArrayList<>();

            String from = "hot";
            // When the section has a moreSchema, the source becomes "hot_recommend" and the ext of
            // every non-null item is cached. Example: three items with one null cache two feeds,
            // while position still indexes the full list.
            if (feed.title != null && !TextUtils.isEmpty(feed.title.moreSchema)) {
                from = "hot_recommend";

                for (int i = 0; i < feed.list.size(); i++) {
                    if (feed.list.get(i) != null) {
                        feeds.add(feed.list.get(i).ext);
                    }
                }

                FeedCacheManager.getInstance().setFeeds(feeds);
            }
            CommonUtils.openStreamFeed(context, mStreamFeed, from, 0, "hot");

            // The stream is opened even when ext is null, but analytics are sent only for a
            // non-null stream.
            if (mStreamFeed != null) {
                AnalyticsTracker.trackBasicEvent(
                        "activity_click",
                        mStreamFeed.getUid(),
                        mStreamFeed.getStreamId(),
                        "" + position,
                        "",
                        0L,
                        "recommend"
                );
                // The newcomer event fires once: a positive flag is sent, then set to -1 so later
                // clicks skip it. Position is passed both as text and as a number.
                if (UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
                    int flag = PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG");
                    if (flag > 0) {
                        AnalyticsTracker.trackBasicEvent(
                                "newcomer_guide_live",
                                mStreamFeed.getUid(),
                                mStreamFeed.getStreamId(),
                                "" + position,
                                "",
                                position,
                                "recommend"
                        );
                        PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null section returns early and leaves the previous section's views and feed in place.
     */
    public void bind(Context context, HotFeedBean.FeedSection section) {
        if (section == null) {
            return;
        }
        this.context = context;
        this.feed = section;

        ImageLoader.with(backgroundView)
                .load(section.bgImage);

        if (section.title != null) {
            // An empty title text hides the icon, but the next check sets it again. The icon's
            // final state therefore depends only on moreText and moreSchema.
            if (!TextUtils.isEmpty(section.title.text)) {
                recommendTitleTv.setVisibility(View.VISIBLE);
                recommendTitleTv.setText(section.title.text);
            } else {
                recommendTitleTv.setVisibility(View.GONE);
                recommendMoreIconView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(section.title.moreText) && TextUtils.isEmpty(section.title.moreSchema)) {
                recommendMoreIconView.setVisibility(View.GONE);
            } else {
                recommendMoreIconView.setVisibility(View.VISIBLE);
            }
        } else {
            recommendMoreIconView.setVisibility(View.GONE);
            recommendTitleTv.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Removing before adding keeps repeated binds of a recycled holder from stacking the same
        // divider.
        recommendView.removeItemDecoration(divider);
        recommendView.addItemDecoration(divider);
        recommendView.setLayoutManager(layoutManager);
        // Each bind builds a new layout manager and adapter instead of refreshing the old ones.
        ContentAdapter recommendAdapter = new ContentAdapter();
        recommendView.setAdapter(recommendAdapter);
    }

    /**
     * The icon can be visible with only moreText set, but a click then does nothing because
     * moreSchema is empty.
     */
    @OnClick(R.id.item_hot_more_icon_iv)
    public void onMoreClick() {
        if (feed == null || TextUtils.isEmpty(feed.title.moreSchema)) return;
        RecommendCastActivity.start(feed.title.moreSchema, feed.title.text, feed.title.region, context);
    }
}
