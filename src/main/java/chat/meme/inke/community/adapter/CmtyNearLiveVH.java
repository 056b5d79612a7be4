/*
 * Shows a horizontal strip of nearby live streams in the community feed, with a button that opens
 * the full nearby list. bind hands the plugin's list to a nested adapter. Its holders load a cover
 * or portrait, the nickname and the distance, and open the stream on tap. A divider decoration
 * gives the strip transparent spacing, with custom styles only at its two ends.
 */
package chat.meme.inke.community.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.community.model.NearLivePlugin;
import chat.meme.inke.home.nearby.NearbyListFragment;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;

import app.util2.DisplayUtil;

/**
 * 附近直播
 */
public class CmtyNearLiveVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final NearLiveAdapter adapter;

    public CmtyNearLiveVH(@NonNull View itemView) {
        super(itemView);
        itemView.findViewById(R.id.item_cmty_plugin_near_more).setOnClickListener(this);
        RecyclerView rv = itemView.findViewById(R.id.item_cmty_plugin_near_rv);
        rv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new NearLiveAdapter();
        rv.setAdapter(adapter);
        // 12 dp of outer spacing goes before the first item and after the last; 4 dp of inner
        // spacing matches the divider size set below.
        final int outerSpacing = DisplayUtil.dpToPx(12);
        final int innerSpacing = DisplayUtil.dpToPx(4);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(itemView.getContext());
        builder.setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL)
                .setSizeDp(4)
                .setColor(Color.TRANSPARENT)
                .setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
                    @Override
                    public DividerDecoration.ItemStyle getItemStyle(int position) {
                        DividerDecoration.ItemStyle style = DividerDecoration.ItemStyle.create();
                        // Position 0 gets 12 dp on the left and 4 dp on the right; the last
                        // position gets 12 dp on the right. With a single item, position 0 takes
                        // only the first branch, so its right side gets 4 dp.
                        if (position == 0) {
                            style.setLeft(outerSpacing);
                            style.setRight(innerSpacing);
                        } else if (position == adapter.getItemCount() - 1) {
                            style.setRight(outerSpacing);
                        }
                        style.setColor(Color.TRANSPARENT);
                        return style;
                    }

                    @Override
                    public boolean hasItemStyle(int position) {
                        // Only the first and last positions report a custom style.
                        return position == 0 || position == adapter.getItemCount() - 1;
                    }
                });
        rv.addItemDecoration(builder.build());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_cmty_plugin_near_more) {
            WrapperNavigator.startWrapperSimple(itemView.getContext(), NearbyListFragment.class.getName());
        }
    }

    void bind(NearLivePlugin plugin) {
        // Whatever plugin.getList() returns is kept by reference in the nested adapter.
        adapter.setItems(plugin.getList());
    }

    private static class NearLiveAdapter extends RecyclerView.Adapter<NearLiveAdapter.NearLiveViewHolder> {
        private List<NearbyLive> items;

        void setItems(List<NearbyLive> items) {
            // Every row is rebound, since no difference against the old list is computed.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull NearLiveViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public NearLiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NearLiveViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cmty_plugin_near_live_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first bind, shows no items.
            return items == null ? 0 : items.size();
        }

        static class NearLiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final SimpleDraweeView portraitView;
            private final TextView nickView, distanceView;
            /**
             * Item from the last bind, which the click uses to open its stream.
             */
            private NearbyLive nearby;

            public NearLiveViewHolder(@NonNull View itemView) {
                super(itemView);
                portraitView = itemView.findViewById(R.id.item_cmty_plugin_near_item_portrait);
                nickView = itemView.findViewById(R.id.item_cmty_plugin_near_item_nick);
                distanceView = itemView.findViewById(R.id.item_cmty_plugin_near_item_distance);
                itemView.setOnClickListener(this);
            }

            void bind(NearbyLive live) {
                nearby = live;
                // A non-empty cover URL is used first; otherwise the portrait is shown.
                ImageLoader.with(portraitView)
                        .load(TextUtils.isEmpty(live.getCoverUrl()) ?
                                live.getPortraitUrl() : live.getCoverUrl());
                nickView.setText(live.getNickname());
                // An empty distance shows the R.string.mars text instead.
                if (TextUtils.isEmpty(live.distance)) {
                    distanceView.setText(R.string.mars);
                } else {
                    distanceView.setText(live.distance);
                }
            }

            @Override
            public void onClick(View v) {
                // Opens the stream for the last bound item, with the fixed "nearby_live" and
                // "nearby" labels and 0.
                CommonUtils.openStreamFeed(itemView.getContext(), nearby, "nearby_live", 0, "nearby");
            }
        }
    }

}
