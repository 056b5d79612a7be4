/*
 * Shows chat room streams in a grid, mixing one-column feed cells with full-width banner rows.
 * updateData merges new feeds into the kept list, rebuilds the shared items list from them,
 * inserts the top banner, bottom banner and rank banner rows at their requested indices through
 * the inherited addItem, and redraws everything. The span lookup, onCreateViewHolder and
 * onBindViewHolder branch on the same view-type codes, with 111 marking the top banner.
 * ChatFeedViewHolder fills an ordinary room cell and its click caches the whole feed list before
 * opening the room; party video chat feeds use CommonFeedHolder instead.
 */
package chat.meme.inke.adapter;

import app.feed.FeedAdapterHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;

import banner.FeedViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import imaging.ImageRequestOptions;

import chat.meme.inke.bean.AdapterTypeBean;
import chat.meme.inke.bean.response.ChartRankBannerFeed;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.OnAdapterListener;
import chat.meme.inke.fragment.liveCommon.CommonFeedHolder;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.banner.ListBannerHolder;
import chat.meme.inke.home.banner.RankBannerHolder;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import cynedor.NewerGuideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.CollectionUtil;

public class ChatGridAdapter extends BaseLiveTabListAdapter implements OnAdapterListener {
    private final Context context;
    /**
     * Banner lists are replaced on every updateData, while feeds accumulate unless clear is
     * passed.
     */
    private ArrayList<BannerBean> topBanners = new ArrayList<>();
    private final ArrayList<BannerBean> bottomBanners = new ArrayList<>();
    private ArrayList<StreamFeed> feeds = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Data for the rank banner row; null means no rank row is added.
     */
    private ChartRankBannerFeed rankBanner;

    public ChatGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows are rebuilt from scratch on each call, so items reflects the kept feeds plus the
     * banners of this call.
     */
    public void updateData(List<StreamFeed> feeds, List<BannerBean> topBanners,
            int topBannerIndex, List<BannerBean> bottomBanner, int bottomBannerIndex, ChartRankBannerFeed rankBanner, boolean clear) {
        // Without clear, the new page is appended to the feeds already held.
        if(clear){
            this.feeds.clear();
        }
        if (!CollectionUtil.isListEmpty(feeds)) {
            //添加在后面,
            for (StreamFeed bean : feeds) {
                // Drops the logged-in user's own room from the caller's list, at most once; the
                // break stops the for-each right after the removal.
                if (bean != null && bean.getUid() == PersonalInfoHandler.getUserInfo().getUid()) {
                    feeds.remove(bean);
                    break;
                }
            }
            this.feeds.addAll(feeds);
        }
        this.rankBanner = rankBanner;
        this.topBanners.clear();
        this.bottomBanners.clear();
        if (topBanners != null && !topBanners.isEmpty()) {
            this.topBanners.addAll(topBanners);
        }
        if (bottomBanner != null && !bottomBanner.isEmpty()) {
            this.bottomBanners.addAll(bottomBanner);
        }
        this.items.clear();
        boolean hasTopBanner = this.topBanners != null && !this.topBanners.isEmpty();
        boolean hasBottomBanner = this.bottomBanners != null && !this.bottomBanners.isEmpty();
        boolean hasRankFeed = rankBanner != null;
        int last = 0;
        boolean hasFeed = this.feeds != null && !this.feeds.isEmpty();
        if(hasFeed){
            for(int i=0;i<this.feeds.size();i++){
                // Party video chat feeds get the hot-feed type and CommonFeedHolder; all others
                // use ChatFeedViewHolder. i is the feed's index in the kept list.
                if(this.feeds.get(i).isPartyVideoChat()){
                    this.items.add(new ListItem(HOLDER_HOT_FEED_ITEM, i, this.feeds.get(i)));
                }else{
                    this.items.add(new ListItem(HOLDER_FEED_ITEM, i, this.feeds.get(i)));
                }
            }
            // last counts feed rows only, before any banner is inserted.
            last = this.items.size();
        }
        List<AdapterTypeBean> typeBeans = new ArrayList<>();
        if(hasTopBanner){
            // AdapterTypeBean pairs a view type (key) with a target index (value); 111 is the top
            // banner type.
            typeBeans.add(new AdapterTypeBean(111,topBannerIndex));
        }
        // Bottom and rank banners need at least four feed rows, two full lines in a two-column
        // grid.
        if(hasBottomBanner && last >= 4){
            typeBeans.add(new AdapterTypeBean(HOLDER_BANNER_ITEM,bottomBannerIndex));
        }
        if(hasRankFeed && last >= 4){
            typeBeans.add(new AdapterTypeBean(HOLDER_EMPTY_ITEM,rankBanner.position));
        }
        // Sorts by target index from highest to lowest, so an insert never shifts the index of a
        // row still to be inserted. Example: six feeds with top at 0, rank at 2 and bottom at 4
        // inserts at 4, then 2, then 0, giving top, f0, f1, rank, f2, f3, bottom, f4, f5.
        Collections.sort(typeBeans, new Comparator<AdapterTypeBean>() {
            @Override
            public int compare(AdapterTypeBean o1, AdapterTypeBean o2) {
                return o1.value < o2.value ? 1 : -1;
            }
        });
        if(!typeBeans.isEmpty()){
            int bc = 0;
            // bc counts inserts that addItem reported as past the end and is handed back as
            // bannerCount for the later ones.
            for (AdapterTypeBean bean : typeBeans) {
                if(addItem(bean.value,bean.key,bc)){
                    bc ++;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report the feed type; onBindViewHolder relies on this when it
        // checks position + 1 after the last row.
        if (items != null && !items.isEmpty() && position < items.size()) {
            return items.get(position).viewType;
        } else {
            return HOLDER_FEED_ITEM;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; banner types take two spans and feed cells
        // one, so a banner fills a line when the grid has two columns.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    int type = getItemViewType(position);
                    return type == 111 || type == HOLDER_EMPTY_ITEM || type == HOLDER_BANNER_ITEM ? 2 : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, which is the type it was created for in
        // onCreateViewHolder.
        int vt = holder.getItemViewType();
        if(vt == 111){
            ListBannerHolder bannerHolder = (ListBannerHolder) holder;
            // Only the top banner is tagged with the "many" source type.
            bannerHolder.setSourceType("many");
            bannerHolder.bindData(context,topBanners);
            // Tells the holder whether the rows just above and below are banners; the first row
            // has nothing above, and the slot after the last row reads as a feed cell.
            bannerHolder.updateMargins(position != 0 ? isBannerType(getItemViewType(position - 1),false) : false,isBannerType(getItemViewType(position + 1),false));
        }else if(vt == HOLDER_BANNER_ITEM){
            ListBannerHolder bannerHolder = (ListBannerHolder) holder;
            bannerHolder.bindData(context,bottomBanners);
            bannerHolder.updateMargins(position != 0 ? isBannerType(getItemViewType(position - 1),false) : false,isBannerType(getItemViewType(position + 1),false));
        }else if(vt == HOLDER_EMPTY_ITEM){
            RankBannerHolder bannerHolder = (RankBannerHolder) holder;
            bannerHolder.bindData(context, rankBanner);
            bannerHolder.updateMargins(position != 0 ? isBannerType(getItemViewType(position - 1),false) : false,isBannerType(getItemViewType(position + 1),false));
        } else if(vt == HOLDER_HOT_FEED_ITEM){
            // Positions past items return without binding.
            if(position >= items.size()){
                return;
            }
            Object value = items.get(position).value;
            if (value == null) {
                return;
            }
            if (value instanceof StreamFeed) {
                StreamFeed bean = (StreamFeed) value;
                CommonFeedHolder feedHolder = (CommonFeedHolder) holder;
                feedHolder.bindFeed(bean);
            }
        }else {
            if(position >= items.size()){
                return;
            }
            ListItem listItem = items.get(position);
            Object value = listItem.value;
            if (value == null)
                return;
            if (value instanceof StreamFeed) {
                StreamFeed bean = (StreamFeed) value;
                ChatFeedViewHolder feedHolder = (ChatFeedViewHolder) holder;
                // listItem.position is the feed's index in the kept feeds list, not the adapter
                // position, which shifts when banners are inserted above.
                feedHolder.bindFeed(bean,listItem.position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the adapter's context and reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Top and bottom banners share ListBannerHolder; the rank banner uses the same layout with
        // RankBannerHolder.
        if(viewType == 111 || viewType == HOLDER_BANNER_ITEM){
            View convertView = inflater.inflate(R.layout.item_banner, parent, false);
            return new ListBannerHolder(convertView);
        }else if(viewType == HOLDER_EMPTY_ITEM){
            View convertView = inflater.inflate(R.layout.item_banner, parent, false);
            return new RankBannerHolder(convertView);
        } else if(viewType == HOLDER_HOT_FEED_ITEM){
            View convertView = inflater.inflate(R.layout.item_small_hot_feed, parent, false);
            // The hot-feed holder receives this adapter, which implements OnAdapterListener.
            return new CommonFeedHolder(convertView,true,this);
        } else {
            // Any other type, including HOLDER_FEED_ITEM, becomes a ChatFeedViewHolder.
            View convertView = inflater.inflate(R.layout.item_party_chat_feed, parent, false);
            return new ChatFeedViewHolder(convertView);
        }
    }

    /**
     * Returns true for the three full-width types and def otherwise; every caller passes false.
     */
    private boolean isBannerType(int type, boolean def) {
        return type == 111 || type == HOLDER_EMPTY_ITEM || type == HOLDER_BANNER_ITEM ? true : def;
    }

    @Override
    public boolean isPreSmallItem(final int position) {
        // Delegates to FeedAdapterHelper with this adapter and the position.
        return FeedAdapterHelper.isAdapterEnabled(this, position);
    }

    @Override
    public void onFeedItemClickCallback(StreamFeed feed) {
        // Hot feeds open with position 0 and "newbest", unlike ordinary cells, which pass their
        // feed index and "many".
        CommonUtils.openStreamFeed(context, feed, "chat", 0, "newbest");
    }

    /**
     * Inner class, so its click handler can read the adapter's feeds list.
     */
    public class ChatFeedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.roomTitleView)
        TextView roomTitleView;
        @BindView(R.id.roomNickView)
        TextView roomNickView;
        @BindView(R.id.imageCoverView)
        MeMeDraweeView roomCoverView;
        @BindView(R.id.roomMasterAvatar)
        ImageView roomMasterAvatar;
        @BindView(R.id.audience_layout)
        View audienceLayout;
        @BindView(R.id.audience_num)
        TextView audienceNumView;
        @BindView(R.id.iconSofaView)
        ImageView sofaView;
        @BindView(R.id.guest_1_view)
        MeMeDraweeView guest1View;
        @BindView(R.id.guest_2_view)
        MeMeDraweeView guest2View;
        @BindView(R.id.guest_3_view)
        MeMeDraweeView guest3View;
        @BindView(R.id.constraint_root)
        ConstraintLayout constraintLayout;
        @BindView(R.id.paid_cover_logo)
        View mPaidLogo;

        public ChatFeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The title line shows only when both title and nickname are set; the nickname line is
         * always shown and falls back to getTitleOrNickName when the nickname is empty.
         */
        private void bindTitle(final StreamFeed feed) {
            boolean hasTitle = !TextUtils.isEmpty(feed.getTitle());
            boolean hasNickname = !TextUtils.isEmpty(feed.getNickname());
            if (roomTitleView != null && hasNickname && hasTitle) {
                ViewUtils.setVisibilityAll(View.VISIBLE, roomTitleView);
                roomTitleView.setText(feed.getTitle());
            } else {
                ViewUtils.setVisibilityAll(View.GONE, roomTitleView);
            }
            if (roomNickView != null) {
                ViewUtils.setVisibilityAll(View.VISIBLE, roomNickView);
                roomNickView.setText(hasNickname ? feed.getNickname() : feed.getTitleOrNickName());
            }
        }

        /**
         * Removes the NewerGuideHelper guide views and stores the full feeds list in
         * FeedCacheManager before opening the tapped room.
         */
        private void onRoomClick(Context context, StreamFeed feed, int position, View v) {
            NewerGuideHelper.getInstance().removeGuideViews();
            FeedCacheManager.getInstance().setFeeds(feeds);
            CommonUtils.openStreamFeed(context, feed, "chat", position, "many");
        }

        /**
         * Makes the slot visible and loads the picture at index into it.
         */
        private void loadGuestPic(ArrayList<String> guestPics, MeMeDraweeView user_view, int index) {
            user_view.setVisibility(View.VISIBLE);
            ImageLoader
                    .with(user_view)
                    .load(guestPics.get(index));
        }

        /**
         * All three slots are hidden first so a reused holder shows no leftover guests, then
         * filled from the right: one guest goes to the third slot, two to the second and third,
         * three or more fill every slot with the first three pictures. bindFeed calls this only
         * when hasGuests holds, so the list has at least one entry.
         */
        private void bindGuests(final StreamFeed feed) {
            hideGuests();
            ArrayList<String> guestPics = (ArrayList<String>) feed.guestPics;
            int number = guestPics.size();
            switch (number) {
                case 1:
                    loadGuestPic(guestPics, guest3View, 0);
                    break;
                case 2:
                    loadGuestPic(guestPics, guest2View, 0);
                    loadGuestPic(guestPics, guest3View, 1);
                    break;
                default:
                    loadGuestPic(guestPics, guest1View, 0);
                    loadGuestPic(guestPics, guest2View, 1);
                    loadGuestPic(guestPics, guest3View, 2);
                    break;
            }
        }

        public void bindFeed(final StreamFeed feed, int position) {
            if (feed == null) {
                return;
            }
            final Context context = itemView.getContext();
            // The listener is replaced on every bind, so a reused holder opens the feed it now
            // shows, with that feed's index.
            itemView.setOnClickListener(v -> onRoomClick(context, feed, position, v));
            DisplayUtil.dpToPxWithContext(context, 2f);
            // Corner radius of 6 dp in pixels, applied to every cover source.
            int r = DisplayUtil.dpToPx(6f);
            boolean paidRoom = feed.isPaidRoom();

            // Cover source order: room image, then cover URL, then the bundled default_cover
            // drawable.
            if (!TextUtils.isEmpty(feed.getRoomImg())) {
                ImageLoader
                        .with(roomCoverView)
                        .options(new ImageRequestOptions()
                                .setCornerRadius(r))
                        .load(feed.getRoomImg());
            } else if (!TextUtils.isEmpty(feed.getCoverUrl())) {
                ImageLoader
                        .with(roomCoverView)
                        .options(new ImageRequestOptions()
                                .setCornerRadius(r))
                        .load(feed.getCoverUrl());
            } else {
                ImageLoader
                        .with(roomCoverView)
                        .options(new ImageRequestOptions()
                                .setCornerRadius(r))
                        .loadResource(R.drawable.default_cover);
            }
            // Paid rooms show the paid logo and pass the cover, logo and barrier ids to
            // FeedViewUtils.hideChildrenExcept, then stop before any title, count, guest or avatar
            // binding.
            mPaidLogo.setVisibility(paidRoom ? View.VISIBLE : View.GONE);
            if (paidRoom) {
                FeedViewUtils.hideChildrenExcept((ViewGroup) itemView, R.id.imageCoverView, R.id.paid_cover_logo, R.id.end_barrier_top);
                return;
            }
            // Non-paid binds set the audience layout and nickname visible again, since a reused
            // holder may come from a paid-room bind.
            ViewUtils.setVisibilityAll(View.VISIBLE, audienceLayout, roomNickView);
            bindTitle(feed);
            // The feed's score is shown as the audience count in compact form.
            audienceNumView.setText(CommonUtils.formatCompactCount(feed.getScore()));
            // Guests and the sofa icon exclude each other: guests hide the sofa, and with no
            // guests every guest slot is hidden and the sofa shown.
            if (hasGuests(feed)) {
                bindGuests(feed);
                sofaView.setVisibility(View.GONE);
            } else {
                hideGuests();
                sofaView.setVisibility(View.VISIBLE);
            }
            loadAvatar(feed);
        }

        /**
         * True only for group chat rooms with a non-null, non-empty guestPics list.
         */
        private boolean hasGuests(StreamFeed feed) {
            return feed != null && feed.isGroupChatRoom() && feed.guestPics != null && !feed.guestPics.isEmpty();
        }

        private void hideGuests() {
            ViewUtils.setVisibilityAll(View.GONE, guest1View, guest2View, guest3View);
        }

        /**
         * The avatar view is filled by ViewUtils.setRoomLabel from the feed.
         */
        private void loadAvatar(final StreamFeed feed) {
            ViewUtils.setRoomLabel(roomMasterAvatar, feed, null);
        }
    }
}
