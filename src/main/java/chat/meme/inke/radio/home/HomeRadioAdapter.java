/*
 * Builds the item list for the radio home grid: one stream feed cell per feed, plus optional
 * full-width banner rows, with each row bound according to its type code. updateData appends
 * feeds, replaces both banner lists, and rebuilds items as one type 112 entry per feed. It then
 * places a top banner (111) and, when there are at least four feeds, a middle banner (113) through
 * addItem. onCreateViewHolder and onBindViewHolder switch on those same codes, and each feed cell
 * opens its stream when tapped.
 */
package chat.meme.inke.radio.home;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.adapter.BaseLiveTabListAdapter;
import chat.meme.inke.bean.AdapterTypeBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.banner.ListBannerHolder;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeRadioAdapter extends BaseLiveTabListAdapter {

    private List<StreamFeed> feeds;
    private List<BannerBean> banners;
    /**
     * Final and never null. It is cleared and refilled on each updateData call and read by every
     * type 113 row.
     */
    private final ArrayList<BannerBean> middleBanners = new ArrayList<>();
    private Context context;

    public HomeRadioAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds items from scratch on every call and then redraws the whole list. Each banner
     * position travels with its type code into addItem.
     */
    public void updateData(List<StreamFeed> feeds, List<BannerBean> banners, int bannerPosition, List<BannerBean> middleBanners, int middleBannerPosition) {
        // Feeds accumulate across calls. Ten feeds followed by ten more give twenty feed items
        // unless clearData ran in between.
        if (this.feeds == null) this.feeds = new ArrayList<>();
        if (feeds != null) this.feeds.addAll(feeds);

        // Unlike feeds, the top banner list is replaced, not appended to.
        if (this.banners == null) this.banners = new ArrayList<>();
        if (!this.banners.isEmpty()) this.banners.clear();
        if (banners != null) this.banners.addAll(banners);

        this.middleBanners.clear();
        if (middleBanners != null && !middleBanners.isEmpty()) {
            this.middleBanners.addAll(middleBanners);
        }
        items.clear();
        boolean hasFeed = (this.feeds != null) && !this.feeds.isEmpty();
        boolean hasBanner = (this.banners != null) && !this.banners.isEmpty();
        boolean hasMiddleBanner = (this.middleBanners != null) && !this.middleBanners.isEmpty();
        int itemsCount = 0;
        // Each feed entry records its index in feeds together with the feed itself, so feed items
        // occupy positions 0 to size-1 before any banners are added.
        if (hasFeed) {
            for (int i = 0; i < this.feeds.size(); i++) {
                items.add(new ListItem(112, i, this.feeds.get(i)));
            }
            itemsCount = items.size();
        }

        List<AdapterTypeBean> insertList = new ArrayList<>();
        if (hasBanner) {
            insertList.add(new AdapterTypeBean(111, bannerPosition));
        }

        // The middle banner needs at least four feed items. With three feeds and a non-empty
        // middle list, only the top banner (if there is one) is queued.
        if (hasMiddleBanner && itemsCount >= 4) {
            insertList.add(new AdapterTypeBean(113, middleBannerPosition));
        }
        // Puts the entry with the larger value first, so entries reach addItem in descending order
        // of value. The comparator never returns 0.
        Collections.sort(insertList, new Comparator<AdapterTypeBean>() {
            @Override
            public int compare(AdapterTypeBean o1, AdapterTypeBean o2) {
                return o1.value < o2.value ? 1 : -1;
            }
        });

        // count tallies how many addItem calls reported success, and is passed to each later call.
        int count = 0;
        if (!insertList.isEmpty()) {
            for (AdapterTypeBean bean : insertList) {
                if (addItem(bean.value,bean.key,count)) {
                    count++;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves items and middleBanners untouched and does not notify, so the grid keeps its current
     * rows until the next updateData.
     */
    public void clearData() {
        if (this.feeds != null && !this.feeds.isEmpty()) {
            this.feeds.clear();
        }
        if (this.banners != null && !this.banners.isEmpty()) {
            this.banners.clear();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to the feed type 112 instead of throwing.
        if (items == null || items.isEmpty() || position >= items.size()) {
            return 112;
        }
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both banner types bind a whole banner list rather than a single item: 111 uses the top
        // banners and 113 the middle ones.
        int viewType = getItemViewType(position);
        if (viewType == 111) {
            ListBannerHolder banner = (ListBannerHolder) viewHolder;
            banner.setSourceType("voice");
            banner.bindData(context, banners);
            return;
        }
        if (viewType == 113) {
            ListBannerHolder banner = (ListBannerHolder) viewHolder;
            banner.setSourceType("voice");
            banner.bindData(context, this.middleBanners);
            return;
        }

        // Feed rows need an in-range position and a StreamFeed value; anything else leaves the
        // holder as it was recycled.
        if (position >= items.size()) {
            return;
        }
        Object value = items.get(position).value;
        if (value == null || !(value instanceof StreamFeed)) {
            return;
        }
        StreamFeed feed = (StreamFeed) value;
        RadioFeedViewHolder holder = (RadioFeedViewHolder) viewHolder;
        holder.bind(feed);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both banner types share one layout and holder class, with 4 dp top and bottom margins.
        // Every other type gets a feed cell tagged with source "voice".
        if (viewType == 111 || viewType == 113) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
            return new ListBannerHolder(bannerView){
                @Override
                protected int getTopMargin() {
                    return DisplayUtil.dpToPx(4.0F);
                }

                @Override
                protected int getBottomMargin() {
                    return DisplayUtil.dpToPx(4.0F);
                }
            };
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_radio, parent, false);
        return new RadioFeedViewHolder(v,"voice");
    }

    public List<ListItem> getItems() {
        return items;
    }

    /**
     * Inner, non-static class, because bind reads the adapter's feeds and openFeed uses the
     * adapter's context.
     */
    public class RadioFeedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.constraint_root)
        ConstraintLayout constraintLayout;

        @BindView(R.id.item_radio_thumbnail)
        MeMeDraweeView mThumbnailView;

        @BindView(R.id.feed_mask)
        View mFeedMask;

        @BindView(R.id.item_radio_highlight_title)
        TextView mHighlightTitleView;

        @BindView(R.id.item_radio_label_view)
        TextView mLabelView;

        @BindView(R.id.item_radio_nick_title)
        TextView mNickView;

        @BindView(R.id.item_radio_time)
        TextView mLiveTimeView;

        @BindView(R.id.iv_lock_tag)
        ImageView mLockIv;

        @BindView(R.id.paid_cover_logo)
        View mPaidLogo;

        @BindView(R.id.radio_time_iv)
        View mTimeIv;

        private String placeholder = null;

        private String source;

        /**
         * Fills the non-paid details. The cover falls back to the live icon, and the topic label
         * shows only when the feed has topics and a non-empty localized topic.
         */
        private void bindDetails(StreamFeed feed) {
            if (feed == null) {
                return;
            }

            loadCover(feed);

            bindTitles(feed);
            if (!TextUtils.isEmpty(feed.getTopics())) {
                String feedTopic = feed.getLocalizedTopic();
                if (!TextUtils.isEmpty(feedTopic)) {
                    mLabelView.setText(feedTopic);
                    mLabelView.setVisibility(View.VISIBLE);
                } else {
                    mLabelView.setVisibility(View.GONE);
                }
            } else {
                mLabelView.setVisibility(View.GONE);
            }

            // The duration is divided by 1000 before formatting, so 90000 becomes 90.
            mLiveTimeView.setText(DateUtils2.formatElapsed(feed.getDuration() / 1000L, false));
        }

        private void loadCover(StreamFeed feed) {
            ImageLoader.with(mThumbnailView)
                .useDefaultOptions()
                .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                .load(feed.getCoverUrl());
        }

        /**
         * Cases: with both title and nickname, the title goes to the highlight line and the
         * nickname below it. With only a title, the highlight is hidden and the title moves to the
         * nick line. With only a nickname, only the nick line shows. With neither, both are
         * hidden.
         */
        private void bindTitles(StreamFeed feed) {
            String nickname = feed.getNickname();
            String title = feed.getTitle();
            boolean hasNickname = !TextUtils.isEmpty(nickname);
            boolean hasTitle = !TextUtils.isEmpty(title);

            if (hasTitle && hasNickname) {
                mHighlightTitleView.setVisibility(View.VISIBLE);
                mHighlightTitleView.setText(title);
            } else {
                mHighlightTitleView.setVisibility(View.GONE);
            }

            if (!hasNickname && !hasTitle) {
                mNickView.setVisibility(View.GONE);
            } else {
                mNickView.setVisibility(View.VISIBLE);
                mNickView.setText(!hasNickname ? title : nickname);
            }
        }

        /**
         * Returns without binding while the adapter has no feeds, even when feed itself is
         * non-null.
         */
        public void bind(StreamFeed feed) {
            if (feeds == null || feeds.isEmpty()) {
                return;
            }
            if (feed == null) {
                return;
            }
            itemView.setOnClickListener(v -> onItemClick(feed, v));
            // Paid feeds show only the paid logo over the cover. The mask, titles, time and time
            // icon are hidden, and bindTitles later adjusts the non-paid title visibility.
            boolean isPaid = FeedViewUtils.isPaidStreamFeed(feed);
            mPaidLogo.setVisibility(isPaid ? View.VISIBLE : View.GONE);
            mFeedMask.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            mHighlightTitleView.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            mNickView.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            mLiveTimeView.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            mTimeIv.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            // The paid path skips bindDetails and the lock icon, so a recycled cell keeps its
            // previous lock icon state.
            if (isPaid) {
                mLabelView.setVisibility(View.GONE);
                loadCover(feed);
                return;
            }
            bindDetails(feed);
            ViewUtils.setLiveLabelIcon(mLockIv, feed.newLiveRoomType);
        }


        private void onItemClick(StreamFeed feed, View v) {
            if (feed != null) {
                openFeed(feed);
            }
        }

        /**
         * ButterKnife.bind must run first, since the locale check below reads mHighlightTitleView.
         */
        public RadioFeedViewHolder(View itemView, String source) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (placeholder == null) {
                placeholder = itemView.getContext().getString(R.string.mars);
            }
            this.source = source;
            // Chinese locales get a bold highlight title; other locales keep the layout's
            // typeface.
            if (LocaleHelper.isChineseLocale()) mHighlightTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        /**
         * Opens the stream with the adapter's context, the "radio" tag and this holder's source.
         */
        public void openFeed(StreamFeed feed) {
            if (feed != null) {
                CommonUtils.openStreamFeed(context,feed,"radio",0,source);
            }
        }
    }
}
