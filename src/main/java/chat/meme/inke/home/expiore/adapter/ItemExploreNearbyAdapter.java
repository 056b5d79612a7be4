/*
 * Binds a list of NearbyLive into cards, one per entry. The adapter keeps the list reference it
 * was given and does not copy it, so changes the caller makes show once the adapter is notified.
 * Each tap copies the whole list into FeedCacheManager before opening the tapped live, so the live
 * screen can page through the same row.
 */
package chat.meme.inke.home.expiore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * Nearby lives row of the Explore list: cover, nickname, distance and a paid mark per live; a tap
 * opens the live with the row as the swipe list.
 */
public class ItemExploreNearbyAdapter extends RecyclerView.Adapter<ItemExploreNearbyAdapter.NearbyHolder> {
    private final Context context;
    private final List<NearbyLive> list;

    public ItemExploreNearbyAdapter(Context context, List<NearbyLive> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NearbyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NearbyHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_nearby_live, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NearbyHolder holder, int position) {
        // The live is fetched at bind time and captured by the click listener below, so each
        // recycled holder opens the live it was last bound to.
        NearbyLive live = list.get(position);
        ImageLoader.with(holder.cover).load(live.getCoverUrl());
        holder.name.setText(live.getNickname());
        // An empty or null distance shows the R.string.mars text instead of a blank label.
        holder.location.setText(TextUtils.isEmpty(live.distance) ? context.getString(R.string.mars) : live.distance);
        // The paid mark uses GONE rather than INVISIBLE, so unpaid cards give up its space.
        holder.type.setVisibility(live.isPaidRoom() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The ArrayList constructor takes a snapshot at tap time, so later edits to the
            // adapter's list do not change the cached feed list; the copy compiles as a StreamFeed
            // list because NearbyLive is accepted as a StreamFeed.
            FeedCacheManager.getInstance().setFeeds(new ArrayList<StreamFeed>(list));
            CommonUtils.openStreamFeed(context, live, "nearby_live", 0, "nearby");
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from it.
        return list == null ? 0 : list.size();
    }

    static class NearbyHolder extends RecyclerView.ViewHolder {
        final MeMeDraweeView cover;
        final TextView name;
        final TextView location;
        final TextView type;

        NearbyHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.nearbyDraweeView);
            name = view.findViewById(R.id.exploreNearbyName);
            location = view.findViewById(R.id.exploreNearbyLocation);
            type = view.findViewById(R.id.nearbyType);
        }
    }
}
