/*
 * Shows nearby lives as grid tiles and can end the grid with a more tile that previews further
 * covers and opens MoreNearbyFragment with the whole list. getItemCount computes visibleCount, and
 * getItemViewType reads it, so the type of each position depends on the latest count. setItems and
 * setMoreEnabled only change fields, so the owner must notify the adapter afterwards. A normal
 * tile copies the full list into FeedCacheManager before opening the tapped stream; the more tile
 * previews covers starting at its own position.
 */
package chat.meme.inke.home.nearby.grid;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.drawee.AspectRatioControllerListener;
import app.util2.DisplayUtil;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.analytics.Analytics;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearbyGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the owner; null or empty gives zero positions.
     */
    private List<NearbyLive> items;
    /**
     * When true, the grid is capped at five normal tiles plus one more tile.
     */
    private boolean moreEnabled;
    /**
     * Position count from the last getItemCount call; its last index is the more tile when
     * moreEnabled is set.
     */
    private int visibleCount;

    public NearbyGridAdapter(List<NearbyLive> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Examples with moreEnabled set: 3 items give 4 positions (three normal tiles and one more
        // tile), and 8 items give 6 (five normal tiles and one more tile). With moreEnabled off,
        // each item gets its own tile.
        if (items!=null && !items.isEmpty()){
            if (moreEnabled){
                if (items.size() <= 5){
                    visibleCount = items.size()+1;
                    return visibleCount;
                }else{
                    visibleCount = 6;
                    return visibleCount;
                }
            }else{
                visibleCount = items.size();
                return visibleCount;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        // The more tile is handed its position as the first index it previews. Normal positions
        // stay below visibleCount - 1, which is at most 5, so items.get never runs past the list.
        if (itemViewType==TYPE_MORE){
            ((MoreViewHolder)holder).bind(position,items);
        }else if (itemViewType == TYPE_NORMAL){
            ((NormalViewHolder)holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The more tile and the normal tile use separate layouts, chosen by the type from
        // getItemViewType.
        if (viewType==TYPE_MORE){
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_grid_more,parent,false));
        }else{
            // Normal tiles are an anonymous subclass so that a click can reach the adapter's
            // current list.
            return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_grid_normal,parent,false)){
                @Override
                protected void onLiveClick(Context context, NearbyLive live) {
                    // A copy of the whole list, not only the tapped item, replaces the feed cache
                    // before the stream opens. A null list skips the copy.
                    if (items!=null){
                        //保存所有的数据
                        FeedCacheManager.getInstance().setFeeds(new ArrayList<StreamFeed>(items));
                    }
                    super.onLiveClick(context, live);
                }
            };
        }
    }

    /**
     * Swaps the reference only; without a notify the grid keeps showing the old data.
     * NearbyHomeTopGridVH follows this with its notify helper.
     */
    public void setItems(List<NearbyLive> items) {
        this.items = items;
    }

    /**
     * Both getItemCount and getItemViewType read this flag, so it must be set before the next
     * layout pass.
     */
    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    private static final int TYPE_MORE = 2;
    private static final int TYPE_NORMAL = 1;

    @Override
    public int getItemViewType(int position) {
        // Relies on visibleCount from the most recent getItemCount call. With visibleCount 6, only
        // position 5 is the more tile.
        if (moreEnabled && position >= (visibleCount - 1)){
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    /**
     * Preview tile with one large cover and three small covers; its button opens the full list.
     */
    private static class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView cover;
        private final SimpleDraweeView small1;
        private final SimpleDraweeView small2;
        private final SimpleDraweeView small3;

        public MoreViewHolder(@NonNull View view) {
            super(view);
            cover = view.findViewById(R.id.nearby_grid_more_cover_iv);
            small1 = view.findViewById(R.id.nearby_grid_more_small_1);
            small2 = view.findViewById(R.id.nearby_grid_more_small_2);
            small3 = view.findViewById(R.id.nearby_grid_more_small_3);
            View moreBtn = view.findViewById(R.id.nearby_grid_more_btn_bg);
            float radius = DisplayUtil.dpToPx(15);
            // Translucent black rounded background with 15dp corners on all four sides.
            moreBtn.setBackground(DrawableUtils.createRoundRectDrawable(0x5c000000,radius,radius,radius,radius));
            moreBtn.setOnClickListener(this);
        }

        /**
         * Set by each bind and passed whole to MoreNearbyFragment on click; it is null before the
         * first bind.
         */
        private List<NearbyLive> items;
        /**
         * Size of items at the last bind, used to bound the small-cover indices.
         */
        private int count;

        /**
         * For an index below count, the view is made visible and loaded with that item's cover; a
         * null item leaves the image as it was. Any exception is swallowed, so one bad cover does
         * not stop the rest of bind.
         */
        private void bindSmallCover(SimpleDraweeView view,int index){
            try {
                if (index < count){
                    view.setVisibility(View.VISIBLE);
                    NearbyLive item = items.get(index);
                    if (item!=null){
                        ImageLoader.with(view).load(item.getCoverUrl());
                    }
                }else{
                    ImageLoader.with(small2)
                            .loadResource(R.drawable.nearby_placeholder_1);
                }
            }catch (Exception e){}
        }

        /**
         * fromIndex is the adapter position of this tile. A null list returns before count or any
         * cover is touched.
         */
        void bind(int fromIndex,List<NearbyLive> items){
            this.items = items;
            if (this.items == null){
                return;
            }
            count = items.size();
            // With a single item, that item is both the large cover and the first small image.
            boolean one = count == 1;
            NearbyLive realCover = null;
            if (one){
                realCover = items.get(0);
            }else{
                if (fromIndex > 0){
                    if (fromIndex < count){
                        realCover = items.get(fromIndex);
                    }else{
                        // Past the end of the list, the last item is used. For example, with 4
                        // items the more tile sits at position 4, so its cover is item 3.
                        // fromIndex 0 leaves realCover null.
                        realCover = items.get(count - 1);
                    }
                }
            }
            // With no cover URL, the large image keeps whatever it showed before.
            if (realCover!=null && realCover.getCoverUrl()!=null){
                ImageLoader.with(cover)
                        .cornerRadius(10)
                        .load(realCover.getCoverUrl());
            }
            if (one){
                bindSmallCover(small1,0);
                ImageLoader.with(small2)
                        .loadResource(R.drawable.nearby_placeholder_1);
                ImageLoader.with(small3)
                        .loadResource(R.drawable.nearby_placeholder_2);
            }else if (count >=2 && count <=3){
                //处理数据只有两条或三条时
                bindSmallCover(small1,0);
                bindSmallCover(small2,1);
                // With exactly two items, the third slot gets a placeholder instead of a cover.
                if (count == 3){
                    bindSmallCover(small3,2);
                }else{
                    ImageLoader.with(small3)
                            .loadResource(R.drawable.nearby_placeholder_2);
                }
            }else{
                // With 8 items at fromIndex 5, 5+2=7 is below 8, so the small covers show items 5,
                // 6 and 7. With 4 items at fromIndex 4, 6 is at least 4, so they show items 1, 2
                // and 3.
                if ((fromIndex+2)>=count){
                    //当最下面一个item显示时，它的两个兄弟有可能仅剩下两个或者一个item可以补足，这时需要显示最后三个
                    bindSmallCover(small1,count-3);
                    bindSmallCover(small2,count-3+1);
                    bindSmallCover(small3,count-3+2);
                }else {
                    bindSmallCover(small1,fromIndex);
                    bindSmallCover(small2,fromIndex+1);
                    bindSmallCover(small3,fromIndex+2);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Opens MoreNearbyFragment in a wrapper activity with the list from the last bind,
            // then logs two analytics events. Any failure is swallowed.
            try{
                IntentUtil.startWrapperActivity(
                        itemView.getContext(),
                        MoreNearbyFragment.class.getName(),
                        MoreNearbyFragment.createArguments(items),
                        "MoreNearbyFragment");
                Analytics.trackEvent("click_more_nearby");
                AnalyticsTracker.trackPage("near_morelive_click");
            }catch (Exception e){}
        }
    }

    /**
     * One live tile: a cover image, a line with the location or distance, and an optional room
     * badge.
     */
    private static class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView cover;
        private final TextView location;
        private final SimpleDraweeView tag;

        public NormalViewHolder(@NonNull View view) {
            super(view);
            cover = view.findViewById(R.id.nearby_grid_cover_iv);
            View bg = view.findViewById(R.id.nearby_grid_bt_shadow);
            float radius = DisplayUtil.dpToPx(6);
            // Gradient from transparent to half-opaque black, top to bottom, with only the two
            // lower corners rounded at 6dp.
            bg.setBackground(DrawableUtils.createCornerGradient(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x0, 0x80000000},
                    0,0,radius,radius));
            location = view.findViewById(R.id.nearby_grid_location_tv);
            tag = view.findViewById(R.id.nearby_grid_tag_iv);
            view.setOnClickListener(this);
        }

        private NearbyLive live;

        void bind(NearbyLive live){
            this.live = live;
            if (this.live == null){
                return;
            }
            // Location text wins over distance. When both are empty, the label is removed from the
            // layout.
            if (!TextUtils.isEmpty(live.getLocation())){
                location.setText(live.getLocation());
                location.setVisibility(View.VISIBLE);
            }else if (!TextUtils.isEmpty(live.distance)){
                location.setText(live.distance);
                location.setVisibility(View.VISIBLE);
            }else{
                location.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(live.roomIcon)){
                tag.setVisibility(View.GONE);
            }else{
                tag.setVisibility(View.VISIBLE);
                ImageLoader.with(tag)
                        .listener(new AspectRatioControllerListener(tag))
                        .load(live.roomIcon);
            }
            ImageLoader.with(cover)
                    .load(live.getCoverUrl());
        }

        @Override
        public void onClick(View v) {
            onLiveClick(itemView.getContext(),live);
        }

        /**
         * Hook that the adapter overrides to fill the feed cache first. It logs the click with the
         * uid and stream id, then opens the stream with the nearby source tags.
         */
        protected void onLiveClick(Context context,NearbyLive live){
            AnalyticsTracker.trackBasicEvent(
                    "near_live_click",
                    live.getUid(),
                    live.getStreamId(),
                    "","",
                    0L,"");
            CommonUtils.openStreamFeed(context,live,"nearby_live",0,"nearby");
        }
    }
}
