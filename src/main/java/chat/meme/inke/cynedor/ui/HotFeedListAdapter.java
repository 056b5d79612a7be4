/*
 * Feeds a grid RecyclerView with hot-feed sections, turning each section's layoutType and
 * layoutSubType into a view type, creating a matching holder and binding the section to it. Data
 * arrives through appendItems, which marks the list as loaded; before that the adapter reports no
 * rows, and once loaded with no sections it shows one empty view. A non-empty list gets one extra
 * trailing row past the sections, created as a bare Space. Small feed items take half the spans of
 * the others, and onBindViewHolder records a running cell index per position that isPreSmallItem
 * reads back.
 */
package chat.meme.inke.cynedor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.OnAdapterListener;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.holder.BannerHolder;
import chat.meme.inke.cynedor.holder.EmptyViewHolder;
import chat.meme.inke.cynedor.holder.HotColumnsViewHolder;
import chat.meme.inke.cynedor.holder.HotFeedViewHolder;
import chat.meme.inke.cynedor.holder.HotGameBannerHolder;
import chat.meme.inke.cynedor.holder.HotKAndLudoViewHolder;
import chat.meme.inke.cynedor.holder.HotRecommendViewHolder;
import chat.meme.inke.feedhot.holder.SmallHotFeedViewHolder;
import chat.meme.inke.feedhot.holder.SpaceHolder;
import chat.meme.inke.feedhot.holder.VipRecommendHolder;
import com.chika.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import graphics.DisplayUtils;

public class HotFeedListAdapter extends RecyclerView.Adapter implements OnAdapterListener {

    /**
     * Null until the first appendItems call; each section's index is its adapter position.
     */
    private List<HotFeedBean.FeedSection> items;
    private final Context context;
    private LayoutInflater inflater;
    /**
     * Set by appendItems, even with a null argument, and never reset; it separates the
     * not-yet-loaded state (no rows) from the loaded-but-empty state (one empty row).
     */
    private boolean dataLoaded;
    /**
     * Maps adapter position to a running half-row cell index, filled in bind order by
     * onBindViewHolder.
     */
    private Map<Integer, Integer> positionTypes = new HashMap<>();
    private final OnStreamFeedLongClickListener longClickListener;


    public HotFeedListAdapter(Context context, OnStreamFeedLongClickListener longClickListener) {
        this.context = context;
        this.longClickListener = longClickListener;
    }

    /**
     * Appends rather than replaces and redraws everything through notifyDataSetChanged; a null
     * argument still creates the list and sets dataLoaded, which turns an unloaded adapter into
     * the empty view.
     */
    public void appendItems(List<HotFeedBean.FeedSection> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items!=null)
            this.items.addAll(items);
        dataLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the adapter or resetting dataLoaded or positionTypes, so
     * the view changes only on a later notify such as the one appendItems sends.
     */
    public void clearItems()
    {
        if (items != null && !items.isEmpty())
        {
            items.clear();
        }
    }


    @Override
    public int getItemCount() {
        int count;
        if (items != null && !items.isEmpty()) {
            // The extra row sits at index items.size(); for 5 sections the count is 6.
            count = items.size() + 1;
        }else{
            if(dataLoaded){
                count =1;
            }else {
                count = 0;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        int result;
        if (items != null && !items.isEmpty()) {
            if (position >= items.size())
                return 0x78;
            HotFeedBean.FeedSection section = items.get(position);
            String layoutType = section.layoutType;
            // Region and one-to-one recommendations share type 0x72 with content recommendations
            // whose subtype is neither 2 nor 3.
            if (TextUtils.equals("regionRecommend", layoutType) || TextUtils.equals("live1V1Recommend", layoutType))
            {
                result = 0x72;
            }
            else if (TextUtils.equals("contentRecommend", layoutType))
            {
                int layoutSubType = section.layoutSubType;
                if (layoutSubType == 2 || layoutSubType == 3)
                {
                    result = 0x75;
                }
                else
                {
                    result = 0x72;
                }
            }
            else if (TextUtils.equals("banner", layoutType))
            {
                if (section.layoutSubType == 4) {
                    // 游戏运营Banner (这里没有用新的type,dataType跟普通的Banner是一样的)
                    result = 0x76;
                } else{
                    // 普通运营位Banner
                    result = 0x6f;
                }
            } else if(TextUtils.equals("vipRecomment", layoutType)) {
                result = 0x74;
            }
            else if (TextUtils.equals("columns", layoutType))
            {
                if (section.list != null && !section.list.isEmpty())
                {
                    // cachedFlag stores the all-live-rooms result on the section itself, so once
                    // the scan over section.list succeeds it is skipped; while the flag is null or
                    // false the scan runs again on every call.
                    if (section.cachedFlag != null && section.cachedFlag)
                    {
                        // All-live columns become small items (0x6E) when FeedCacheManager reports
                        // split columns, otherwise full feed items (0x71).
                        result = FeedCacheManager.getInstance().isColumnsSplit()? 0x6E: 0x71;
                    }
                    else
                    {
                        if (FeedCacheManager.allLiveRooms(section.list))
                        {
                            // 直播房间
                            section.cachedFlag = true;
                            result = FeedCacheManager.getInstance().isColumnsSplit()? 0x6E: 0x71;
                        }
                        else
                        {
                            result = 0x70;
                            section.cachedFlag = false;
                        }
                    }
                }
                else
                {
                    // Columns with a null or empty list fall back to the same split-dependent type
                    // as unknown layouts.
                    result = getFeedViewType();
                }
            }
            else {
                result = getFeedViewType();
            }
        } else {
            // Reached when dataLoaded makes getItemCount 1 with no sections.
            result = 0x73; // Empty View
        }
        return result;
    }

    /**
     * Returns true when the recorded index for position is even, and false for positions not yet
     * bound. Since small items add one and others two, a small item's index equals the half-row
     * cells before it, so with two small items per row an even value means it opens a row.
     */
    @Override
    public boolean isPreSmallItem(int position) {
        boolean result;
        if(positionTypes == null) {
            result = false;
        }else {
            if(position >= positionTypes.size()) {
                result = false;
            }else {
                Integer integer = positionTypes.get(position);
                result = integer != null ? integer%2==0 : false;
            }
        }
        return result;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Small items (0x6E) take 3 spans and every other type, including the trailing
                    // slot and the empty view, takes 6, so on a 6-span grid two small items share
                    // a row.
                    int type = getItemViewType(position);
                    switch (type) {
                        case 0x71:
                            return 6;
                        case 0x6f:
                        case 0x76:
                            // 运营Banner SpanSize=6
                            return 6;
                        case 0x70:
                            return 6;
                        case 0x6E:
                            return 3;
                        default:
                            return 6;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the holder's own view type rather than recomputing it, so the branch always
        // matches the holder created for this row.
        int type = holder.getItemViewType();

        if(positionTypes == null) {
            positionTypes = new HashMap<>();
        }
        // small items advance the running index by one, all others by two
        if(position == 0) {
            positionTypes.put(position, type == 0x6E ? position : position+1);
        }else {
            // The map is extended only when the previous position is already recorded. Sections
            // typed small, small, full, small record 0, 1, 3 and 4.
            if(position <= positionTypes.size()) {
                int i = positionTypes.get(position-1);
                positionTypes.put(position, type == 0x6E ?i+1:i+2);
            }
        }

        if (type == 0x6f) {
            // 普通运营位banner
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.bindBanner(context, this.items, position, false);
        } else if (type == 0x76) {
            // 游戏运营位 banner
            HotGameBannerHolder bannerHolder = (HotGameBannerHolder) holder;
            bannerHolder.bind(context, this.items, position);
        }else if (type == 0x70) {
            // Stream Feed
            try {
                HotColumnsViewHolder feedHolder = (HotColumnsViewHolder) holder;
                feedHolder.bindColumns(this.items, position, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 0x71) {
            HotFeedViewHolder hotFeedViewHolder = (HotFeedViewHolder) holder;
            hotFeedViewHolder.bind(position, this.items);
        } else if (type == 0x6E) {
            // Small items bind only the first feed item of their section; a missing or empty
            // section leaves the holder unbound.
            if (items == null || items.isEmpty())
                return;
            if (items.get(position) == null)
                return;
            if (items.get(position).list == null || items.get(position).list.isEmpty())
                return;
            HotFeedBean.HotFeedItem item = items.get(position).list.get(0);
            SmallHotFeedViewHolder feedViewHolder = (SmallHotFeedViewHolder) holder;
            feedViewHolder.bindData(context, position, item);
        } else if (type == 0x72) {
            HotRecommendViewHolder binder = (HotRecommendViewHolder) holder;
            binder.bind(context, items.get(position));
        } else if (type == 0x74) {
            VipRecommendHolder holder1 = (VipRecommendHolder) holder;
            holder1.bind(items.get(position));
        } else if (type == 0x75) {
            HotKAndLudoViewHolder binder = (HotKAndLudoViewHolder) holder;
            binder.bind(context, items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once, from the first parent's context, and reused for every
        // later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 0x6f) {
            // 普通运营位Banner
            View view = inflater.inflate(R.layout.item_banner_christmas_skin, parent, false);
            return new BannerHolder(view);
        } else if (viewType == 0x76) {
            // 游戏运营位Banner
            View view = inflater.inflate(R.layout.item_hot_game_banner, parent, false);
            return new HotGameBannerHolder(view);
        }else if (viewType == 0x72) {
            View view = inflater.inflate(R.layout.item_hot_recommend, parent, false);
            return new HotRecommendViewHolder(view, inflater);
        } else if (viewType == 0x70) {
            View view = inflater.inflate(R.layout.item_hot_columns, parent, false);
            return new HotColumnsViewHolder(view, inflater, longClickListener);
        } else if (viewType == 0x71) {
            View view = inflater.inflate(R.layout.item_hot_feed, parent, false);
            return new HotFeedViewHolder(view, "hot", longClickListener);
        } else if (viewType == 0x6E) {
            View view = inflater.inflate(R.layout.item_small_hot_feed, parent, false);
            return new SmallHotFeedViewHolder(view, "hot",this, longClickListener);
        } else if (viewType == 0x74) {
            View view = inflater.inflate(R.layout.item_vip_recommend_feed, parent, false);
            return new VipRecommendHolder(view);
        }else if (viewType == 0x75) {
            View view = inflater.inflate(R.layout.item_hot_k_and_ludo, parent, false);
            return new HotKAndLudoViewHolder(view, inflater);
        } else if (viewType == 0x73) { // 空View
            View view = inflater.inflate(R.layout.empty_state, parent, false);
            // The empty view is forced to 500dp tall through its inflated layout params.
            view.getLayoutParams().height = DisplayUtils.dpToPx(context, 500.0);
            return new EmptyViewHolder(view);
        } else {
            // Empty Item, 限制多添加一个
            return new SpaceHolder(new Space(context));
        }
    }

    /**
     * Fallback type for sections without a dedicated layout: small when columns are split, full
     * feed otherwise.
     */
    private int getFeedViewType() {
        return FeedCacheManager.getInstance().isColumnsSplit() ? 0x6E : 0x71;
    }


    /**
     * Returns the adapter's own list, null before any append, so changes made through it are not
     * followed by any adapter notification.
     */
    public List<HotFeedBean.FeedSection> getItems() {
        return items;
    }

    @Override
    public void onFeedItemClickCallback(StreamFeed streamFeed) {

    }
}
