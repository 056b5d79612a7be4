/*
 * Shows a vertical list of live stream feeds, or a single empty-state row when there are none.
 * updateFeeds is where the feed list changes: it clears on reload, removes older entries sharing a
 * uid with incoming ones, appends the batch and picks a matching change notification.
 * onBindViewHolder hands each FeedViewHolder its feed, position and the adapter's own list. On a
 * row tap that list is stored in FeedCacheManager before the stream opens. Tapping the header area
 * instead opens the streamer's user info, using the uid saved at bind time.
 */
package chat.meme.inke.cynedor.ui;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view3.ViewUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserSettingsHelper;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.CollectionUtil;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. The same instance is handed to row click handlers, so they see later changes
     * to it.
     */
    private ArrayList<StreamFeed> feeds = new ArrayList<>();

    public HotRecommendAdapter(){
    }


    /**
     * Example: feeds holds uids [1,2,3] and the batch is [2,4]. Uid 2 is removed from its old
     * slot, giving [1,3,2,4], and because a removal happened the whole list is refreshed.
     */
    public void updateFeeds(List<StreamFeed> feedList, boolean isReload) {
        try {
            if (isReload) {
                feeds.clear();
                // Notified at once so that old rows disappear even when the batch is empty and the
                // method returns below.
                notifyDataSetChanged();
            }

            // A null or empty batch leaves the current feeds as they are, apart from a reload
            // clear.
            if (CollectionUtil.isListEmpty(feedList)) {
                return;
            }

            boolean hasDupFeed = false;
            // Iterator.remove is used because feeds is modified while it is walked, and a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<StreamFeed> iterator = feeds.iterator(); iterator.hasNext(); ) {
                StreamFeed feed = iterator.next();
                for (StreamFeed newFeed : feedList) {
                    // The old entry is the one dropped, so a repeated streamer moves to the end
                    // with the incoming data.
                    if (feed.getUid() == newFeed.getUid()) {
                        iterator.remove();
                        hasDupFeed = true;
                        break;
                    }
                }
            }
            int start = feeds.size();
            feeds.addAll(feedList);
            // Removals shift earlier positions and an empty list shows the empty-state row, so
            // only a pure append to a non-empty list can use notifyItemRangeInserted.
            if (hasDupFeed || start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, feedList.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type depends only on whether feeds is empty, so an empty list always takes the
        // empty branch at position 0.
        if (getItemViewType(position) == ItemType.ITEM_CHANNEL) {
            StreamFeed feed = feeds.get(position);
            ((FeedViewHolder) holder).bind(feed,position,feeds);

        } else if (getItemViewType(position) == ItemType.ITEM_SINGLE_GRID_EMPTY) {
            ((EmptyViewHolder) holder).bindEmpty();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than ITEM_CHANNEL inflates the empty-state layout.
        if (viewType == ItemType.ITEM_CHANNEL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream_feed, parent, false);
            // The last argument becomes the sourceTag passed to CommonUtils.openStreamFeed on a
            // tap.
            return new FeedViewHolder(view, "Hot", "hot");
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_state, parent, false);
            return new EmptyViewHolder(view);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the empty-state row is shown.
        return feeds.isEmpty() ? 1 : feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(feeds.isEmpty()){
            return ItemType.ITEM_SINGLE_GRID_EMPTY;
        }else {
            return ItemType.ITEM_CHANNEL;
        }
    }

    private static class ItemType {
        static final int ITEM_CHANNEL = 1;
        static final int ITEM_SINGLE_GRID_EMPTY =  2;
    }


    public static class FeedViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.thumbnail)
        MeMeDraweeView thumbnailView;
        @BindView(R.id.header_icon)
        MeMeDraweeView feedIcon;
        @BindView(R.id.channel_owner)
        TextView feedOwner;
        @BindView(R.id.owner_local)
        TextView feedLocal;
        @BindView(R.id.audience_num)
        TextView audienceNum;
        @BindView(R.id.highlight_title)
        TextView title;
        @BindView(R.id.head_medal_view)
        MeMeDraweeView head_medal_view;
        @BindView(R.id.streamer_level_panel)
        LevelView streamerLevelView;
        @BindView(R.id.iv_pk_tag)
        ImageView iv_pk_tag;
        /**
         * Static and read only once, from the context of the first holder created. It is shown
         * when a feed has no location.
         */
        private static String defaultLocation;
        private final Context context;
        private final String sourceName;
        private final String sourceTag;
        /**
         * Streamer uid from the latest bind, read by seeDetailInfo.
         */
        private long uid;

        public FeedViewHolder(View itemView, String sourceName, String sourceTag) {
            super(itemView);
            // ButterKnife.bind runs the matching view binding for this holder, which fills the
            // fields and the header click.
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
            if (defaultLocation == null) {
                defaultLocation = context.getString(R.string.mars);
            }
            this.sourceName = sourceName;
            this.sourceTag = sourceTag;
        }



        /**
         * Records an analytics click, then opens the stream after storing the feed list in
         * FeedCacheManager.
         */
        private void onItemClick(StreamFeed feed,int position, ArrayList feeds,View view) {
            if (feed != null) {
                AnalyticsTracker.trackBasicEvent("activity_click", feed.getUid(), feed.getStreamId(), "" + position, "", 0, "recommend");
                if(UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
                    // One-time newcomer event: the flag is set to -1 after firing, so later clicks
                    // skip it unless the flag becomes positive again.
                    if(PreferenceStore2.getInstance().getInt("TEMP_BI_RECOMMEND_FLAG") > 0) {
                        AnalyticsTracker.trackBasicEvent("newcomer_guide_live", feed.getUid(), feed.getStreamId(), "" + position, "", position, "recommend");
                        PreferenceStore2.getInstance().putInt("TEMP_BI_RECOMMEND_FLAG", -1);
                    }
                }
            }

            // This runs even when feed is null; only the analytics above check feed.
            FeedCacheManager.getInstance().setFeeds(feeds);
            CommonUtils.openStreamFeed(context, feed, "hot_recommend", position, sourceTag);
        }

        private void bindFeed(Context context, StreamFeed streamFeed) {

            if (streamFeed != null) {
                ImageLoader.with(thumbnailView).useDefaultOptions()
                        .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .load(streamFeed.getCoverUrl());
                ImageLoader.with(feedIcon).useCircleCrop().useDefaultOptions()
                        .options(new ImageRequestOptions().setRoundAsCircle(true))
                        .load(streamFeed.getPortraitUrl());
                // The level panel shows only when the feed allows broadcaster level UI and
                // performerLv is positive. Otherwise it is set to GONE, which also resets a
                // recycled row.
                if(streamFeed.showBroadcasterLevelUI()){
                        if(streamFeed.performerLv > 0){
                            streamerLevelView.setVisibility(View.VISIBLE);
                            streamerLevelView.setStreamerLevel(streamFeed.performerLv);

                        }else {
                            streamerLevelView.setVisibility(View.GONE);
                        }
                    }else {
                        streamerLevelView.setVisibility(View.GONE);
                }
                // Audience count is abbreviated differently depending on the locale
                long audienceNumCount = streamFeed.score;
                // Below 1000 every locale shows formatLong of the count. Outside Chinese and
                // Japanese locales, counts from 1000 to 999,999 use formatThousands with the
                // noble_wan suffix, and from 1,000,000 score/100 goes to formatWan with
                // numberbillion. In Chinese or Japanese locales, counts up to 9,999 use
                // formatLong, counts up to 99,999,999 use formatWan with noble_wan, and above that
                // score/10000 is used with numberbillion. Example: 2,000,000 outside those locales
                // passes 20000 to formatWan.
                if (audienceNumCount < 10000) {
                    if (audienceNumCount < 1000) {
                        audienceNum.setText(CommonUtils.formatLong(audienceNumCount));
                    } else {
                        if(!LocaleHelper.isChineseLocale() && !LocaleHelper.isJapaneseLocale()) {
                            audienceNum.setText(CommonUtils.formatThousands(3,streamFeed.score) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                        } else {
                            audienceNum.setText(CommonUtils.formatLong(streamFeed.score));
                        }
                    }
                } else {
                    if(!LocaleHelper.isChineseLocale() && !LocaleHelper.isJapaneseLocale()) {
                        if(streamFeed.score >= 1000000) {
                            audienceNum.setText(CommonUtils.formatWan(4,streamFeed.score / 100) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                        } else {
                            audienceNum.setText(CommonUtils.formatThousands(3,streamFeed.score) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                        }
                    } else {
                        if(streamFeed.score >= 100000000) {
                            audienceNum.setText(CommonUtils.formatWan(4,streamFeed.score / 10000) + BaseApplication.getAppContext().getString(R.string.numberbillion));
                        } else {
                            audienceNum.setText(CommonUtils.formatWan(4, streamFeed.score) + BaseApplication.getAppContext().getString(R.string.noble_wan));
                        }
                    }

                }
                // A null or empty location falls back to the shared defaultLocation.
                if (!TextUtils.isEmpty(streamFeed.getLocation())) {
                    feedLocal.setText(streamFeed.getLocation());
                } else {
                    feedLocal.setText(defaultLocation);
                }
                feedOwner.setText(streamFeed.getNickname());
                // The title is set to GONE when empty and made visible otherwise, so a recycled
                // row never keeps the previous state.
                if (TextUtils.isEmpty(streamFeed.getTitle())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(streamFeed.getTitle());
                }
            }

        }

        /**
         * A new listener is set on each bind so taps use this row's feed, index and the shared
         * list. index is the bind-time position.
         */
        public void bind(StreamFeed streamFeed, int index, ArrayList<StreamFeed> feeds){
            itemView.setOnClickListener(v -> onItemClick(streamFeed,index,feeds,v));
            uid = streamFeed.getUid();
            bindFeed(context, streamFeed);
            // The medal view is set to GONE when showPrettyImageWithSize returns false. The size
            // is 20dp converted to pixels.
            if(!PreLoadImageHelper.showPrettyImageWithSize(streamFeed.getMedalId(),head_medal_view, DisplayUtil.dpToPx(20f))){
                head_medal_view.setVisibility(View.GONE);
            }
            ViewUtils.setLiveLabelIcon(iv_pk_tag,streamFeed.newLiveRoomType);

            // This must come after setLiveLabelIcon, so that a non-empty vodInfo youToBeTitle
            // replaces the live label with live_label_youtube_small.
            if(streamFeed.vodInfo!=null&&!TextUtils.isEmpty(streamFeed.vodInfo.youToBeTitle)){
                iv_pk_tag.setImageResource(R.drawable.live_label_youtube_small);
                iv_pk_tag.setVisibility(View.VISIBLE);
            }
         }

        /**
         * Reached through the header_layout click wired in the view binding. It uses the uid
         * stored by the latest bind.
         */
        @OnClick(R.id.header_layout)
        @NonNull
        public void seeDetailInfo(){
            GeneralUserInfoActivity.start(context, uid);
        }

    }
    /**
     * Row for an empty list. Binding it does nothing.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }


        public void bindEmpty(){
        }

    }
}
