/*
 * Shows home feed items in a grid. The items come from the inherited differ's current list, and
 * each one carries a viewType and a value. Type 114 is a banner row that spans two grid positions
 * and receives a List; every other type is inflated as a stream-feed card bound to a StreamFeed.
 * The source string given at construction is passed to banners and to CommonUtils.openStreamFeed
 * when a card is tapped. The context field that onCreateViewHolder stores is the one
 * onBindViewHolder later passes to banners.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.FeedViewUtils;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.holder.ColumnHolder;
import chat.meme.inke.home.banner.ListBannerHolder;
import chat.meme.inke.home.feed.BaseHomeFeedHolder;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

public class FeedGridAdapter extends BaseFeedAdapter {

    private LayoutInflater inflater;
    private final String source;

    public FeedGridAdapter(String source) {
        this.source = source;
    }

    @Override
    public int getItemViewType(int i) {
        // An empty list or an out-of-range position yields 112, which is not 114, so it is treated
        // as a one-span feed card. For example, with 5 items, position 5 returns 112.
        if (differ.getCurrentList().isEmpty() || i >= differ.getCurrentList().size()) {
            return 112;
        }
        return differ.getCurrentList().get(i).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, so the layout manager must be set before the adapter. Type 114 takes 2 spans
        // and every other type 1, so in a two-span grid a banner fills a whole row.
        if(layoutManager instanceof GridLayoutManager){
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 横幅占两列
                    switch (getItemViewType(position)){
                        case 114:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        int viewType = viewHolder.getItemViewType();
        // This guards against a bind that arrives for a position past the end of the current list,
        // for example after the list has shrunk.
        if (i >= differ.getCurrentList().size()) {
            return;
        }
        final BaseLiveTabListAdapter.ListItem item = getItem(i);
        if (viewType == 114) {
            ListBannerHolder bannerHolder = (ListBannerHolder) viewHolder;
            bannerHolder.setSourceType(source);
            // A banner item whose value is not a List leaves the banner holder unbound.
            if (item.value instanceof List) {
                bannerHolder.bindData(context, (List) item.value);
            }
        } else if (item.value instanceof StreamFeed) {
            LatestFeedViewHolder feedHolder = (LatestFeedViewHolder) viewHolder;
            feedHolder.bindFeed((StreamFeed) item.value, item.position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is overwritten on every create, but the inflater is built from the first
        // context only and reused afterwards.
        this.context = viewGroup.getContext();
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if(viewType == 114) {
            View view = inflater.inflate(R.layout.item_banner, viewGroup, false);
            return new ListBannerHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_latest_feed, viewGroup, false);
            return new LatestFeedViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public class LatestFeedViewHolder extends BaseHomeFeedHolder {
        @BindView(R.id.level_panel)
        LevelView levelView;
        @BindView(R.id.broadcaster_level_panel)
        LevelView broadcasterLevelView;
        @BindColor(R.color.place_hold_color)
        int placeHolderColor;
        @BindView(R.id.iv_holiday_left_tag)
        MeMeDraweeView mLeftHolidayView;
        @BindView(R.id.iv_holiday_right_tag)
        MeMeDraweeView mRightHolidayView;

        @BindView(R.id.lock_iv)
        View mLockIv;
        @BindView(R.id.feed_mask)
        View mFeedMask;
        @BindView(R.id.level_container)
        View mLevelRoot;

        public LatestFeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void hideHolidayView() {
            mLeftHolidayView.setVisibility(View.GONE);
            mRightHolidayView.setVisibility(View.GONE);
        }

        public void bindFeed(StreamFeed feed, final int i) {
            if (feed == null) {
                return;
            }
            // The base holder binds its shared views first. The click listener then captures this
            // feed and item.position, which is not necessarily the adapter position.
            super.bindFeed(feed);
            final Context context = itemView.getContext();
            itemView.setOnClickListener(v -> openFeed(context, feed, i, v));
            // A paid feed shows its logo, hides the other children except the two given ids, and
            // returns early, so the level, holiday and lock logic below is skipped. The else
            // branch re-shows the mask, level root and nickname on a recycled holder.
            if (FeedViewUtils.isPaidStreamFeed(feed)) {
                paidLogoView.setVisibility(View.VISIBLE);
                FeedViewUtils.hideOtherChildren((ViewGroup) itemView, R.id.paid_cover_logo, R.id.item_hot_bg_iv_panel);
                return;
            } else {
                paidLogoView.setVisibility(View.GONE);
                mFeedMask.setVisibility(View.VISIBLE);
                mLevelRoot.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.VISIBLE);
            }

            if (feed.showBroadcasterLevelUI()) {//如果控制展示级别控制标签和签约等级
                levelView.setVisibility(View.GONE);
                // The broadcaster panel appears only for a positive performerLv; for example, with
                // performerLv 0, both level panels end up hidden.
                if (feed.performerLv > 0) {
                    broadcasterLevelView.setVisibility(View.VISIBLE);
                    broadcasterLevelView.setStreamerLevel(feed.performerLv);
                } else {
                    broadcasterLevelView.setVisibility(View.GONE);
                }
            } else {//否则展示用户等级
                broadcasterLevelView.setVisibility(View.GONE);
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(feed.getLevel());
            }

            if (feed.holidayIconPosition > 0 && !TextUtils.isEmpty(feed.holidayIconUrl)) {
                //假日Icon
                int holidayIconPosition = feed.holidayIconPosition;
                // Only positions 1 and 2 show a holiday icon, and never on password-protected
                // feeds; for example, position 3 or a locked feed hides both holiday views.
                if (holidayIconPosition > 0 && holidayIconPosition <= 2 && !feed.isNeedPwd()) {
                    showHolidayIcon(holidayIconPosition, feed.holidayIconUrl);
                } else {
                    hideHolidayView();
                }
            } else {
                hideHolidayView();
            }

            // The lock icon follows isNeedPwd alone and is set on every non-paid bind, which
            // resets a recycled row.
            mLockIv.setVisibility(feed.isNeedPwd() ? View.VISIBLE : View.GONE);
        }

        private void openFeed(final Context context, final StreamFeed feed, final int i, final View view) {
            // The fixed "new" label, the captured index and the adapter's source string are all
            // passed to openStreamFeed.
            CommonUtils.openStreamFeed(context, feed, "new", i, FeedGridAdapter.this.source);
        }

        private void showHolidayIcon(int position, String url) {
            // ColumnHolder.showHolidayPic receives both holiday views and decides, from the
            // position, which one shows the url.
            ColumnHolder.showHolidayPic(position, url, mLeftHolidayView, mRightHolidayView);
        }
    }
}
