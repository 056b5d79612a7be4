/*
 * Adapter for a two-column grid of rows: banners (type 114), feed cells (112 and any other type)
 * and an empty state (100). Rows come from the base class's differ list. Once loaded with no
 * items, it reports one empty row. Feed holders are created with this adapter as their
 * OnAdapterListener, so clicks come back to onFeedItemClickCallback and preview checks come back
 * to isPreSmallItem. The feedType given at construction picks the way and source strings used when
 * a stream is opened.
 */
package chat.meme.inke.fragment.liveCommon;

import app.feed.FeedAdapterHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.BaseFeedAdapter;
import chat.meme.inke.adapter.BaseLiveTabListAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.OnAdapterListener;
import chat.meme.inke.cynedor.holder.EmptyViewHolder;
import chat.meme.inke.home.banner.ListBannerHolder;
import chat.meme.inke.home.main.filter.FilterResultEmptyHolder;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import graphics.DisplayUtils;

import java.util.List;

public class CommonFeedListAdapter extends BaseFeedAdapter implements OnAdapterListener {

    private Context context;
    /**
     * The last home top label seen from the skin, kept to detect a change between refreshes.
     */
    private String lastTopLabel;
    private int feedType;

    private LayoutInflater inflater;
    /**
     * Defaults to -1; the value 101 picks the filter-result empty layout. It has to be set before
     * the empty holder is created.
     */
    private int emptyViewType = -1;

    public CommonFeedListAdapter(Context context,int feedType) {
        this.context = context;
        this.feedType = feedType;
        refreshSkinLabel(false);
    }

    /**
     * A null skin counts as no change and keeps the stored label. Row 0 is refreshed only when
     * notify is true and the label changed, and the constructor passes false.
     */
    public void refreshSkinLabel(boolean notify) {
        SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
        boolean chanage = false;
        if (skinRes != null) {
            chanage = !TextUtils.equals(lastTopLabel, skinRes.getHomeTopLabel());
            lastTopLabel = skinRes.getHomeTopLabel();
        }
        if (notify && chanage) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // Besides returning 1 for an empty loaded list, this sets the empty flag that
        // getItemViewType reads. Example: loaded with 0 items gives count 1 and type 100.
        if (loaded && differ.getCurrentList().isEmpty()) {
            empty = true;
            return 1;
        }
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (empty) return 100;
        // Positions outside the list also map to the empty type. Every item must be a ListItem, or
        // the cast throws.
        if (position >= 0 && position < differ.getCurrentList().size()) {
            return ((BaseLiveTabListAdapter.ListItem) differ.getCurrentList().get(position)).viewType;
        }
        return 100;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position < 0) return 1;
                    int viewType = getItemViewType(position);
                    // banners and the empty state take the full row
                    if (viewType == 114) {
                        return 2;
                    } else if (viewType == 100) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 114) {
            BaseLiveTabListAdapter.ListItem listItem = getItem(position);
            ListBannerHolder bannerHolder = (ListBannerHolder) holder;
            bannerHolder.setSourceType("hot");
            // Banner data is bound only when the item's value is a List; otherwise the holder
            // keeps whatever it showed before.
            if (listItem != null && listItem.value instanceof List) {
                bannerHolder.bindData(context, (List) listItem.value);
            }
        } else if (viewType == 112) {
            // A failure while binding a feed is logged and the row is hidden, so it does not show
            // whatever it was bound to before.
            try {
                // Visibility is restored first because an earlier failed bind may have left this
                // recycled view invisible.
                holder.itemView.setVisibility(View.VISIBLE);
                BaseLiveTabListAdapter.ListItem listItem = getItem(position);
                if (listItem != null && listItem.value instanceof StreamFeed) {
                    CommonFeedHolder feedHolder = (CommonFeedHolder) holder;
                    // feedType is passed as bindFeed's second argument, which the holder compares
                    // with 1010 to decide whether to show distance.
                    feedHolder.bindFeed((StreamFeed)listItem.value,feedType);
                }
            } catch (Exception e) {
                Log.w("CommonFeedListAdapter", "Failed to bind feed at position " + position, e);
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        } else if (viewType == 100) {
            if (holder instanceof FilterResultEmptyHolder) {
                ((FilterResultEmptyHolder) holder).setViewVisible(true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The inflater is created from the first parent's context and reused afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 114) {
            View view = inflater.inflate(R.layout.item_banner, parent, false);
            return new ListBannerHolder(view);
        } else if (viewType == 100) {
            // An emptyViewType of 101 gives the filter-result layout. Any other value gives the
            // generic empty state, forced to 500 dp tall.
            if (emptyViewType == 101) {
                View view = inflater.inflate(R.layout.live_filter_result_empty_state, parent, false);
                return new FilterResultEmptyHolder(view);
            } else {
                View view = inflater.inflate(R.layout.empty_state, parent, false);
                view.getLayoutParams().height = DisplayUtils.dpToPx(context, 500.0);
                return new EmptyViewHolder(view);
            }
        } else {
            // Every type other than banner and empty, 112 included, gets a non-compact feed holder
            // that reports back to this adapter.
            View view = inflater.inflate(R.layout.item_small_hot_feed, parent, false);
            CommonFeedHolder feedHolder = new CommonFeedHolder(view, false,this);
            feedHolder.setFeedType(feedType);
            return feedHolder;
        }
    }

    @Override
    public void onFeedItemClickCallback(StreamFeed streamFeed) {
        String way="team";
        String source;
        // Feed type 2005 maps to way "bestnew" and source "newbest". Type 2004 keeps way "team"
        // and uses source "team". Any other type uses "new" and "hot".
        if(feedType==2005){
            way="bestnew";
            source="newbest";
        }else if(feedType==2004){
            source="team";
        }else{
            way="new";
            source="hot";
        }

        CommonUtils.openStreamFeed(context, streamFeed,way,0,source);

    }

    public void setEmptyViewType(int emptyViewType) {
        this.emptyViewType = emptyViewType;
    }

    @Override
    public boolean isPreSmallItem(int position) {
        // Preview eligibility for a position is decided by FeedAdapterHelper for this adapter.
        return FeedAdapterHelper.isAdapterEnabled(this, position);
    }

}
