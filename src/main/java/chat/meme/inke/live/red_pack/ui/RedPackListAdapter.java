/*
 * Shows red-pack entries in a RecyclerView, one row per item, with an avatar, a nickname and a
 * formatted count. The rows come from the shared items list. The constructor adopts the caller's
 * list as is, appendItems adds to its end and rebinds every row, and each bind reads its row by
 * position from that same list.
 */
package chat.meme.inke.live.red_pack.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.live.red_pack.model.RedPackListRsp;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedPackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference to the list the caller passed. A null list counts as zero rows until
     * appendItems creates one.
     */
    public List<RedPackListRsp.RedPackListData> items;

    public RedPackListAdapter(List<RedPackListRsp.RedPackListData> items){
        this.items = items;
    }

    public void appendItems(List<RedPackListRsp.RedPackListData> mData) {
        if(items == null){
            items = new ArrayList<>();
        }
        // Refreshes the whole list rather than notifying a range, so every visible row is rebound
        // after each appended page.
        items.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the root's layout params are applied.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_red_pack_list, parent, false);
        return new RedViewHolder(rootView);
    }

    /**
     * onCreateViewHolder only ever makes RedViewHolder, so this cast holds for the single view
     * type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RedViewHolder) holder).bind(position);
    }

    public class RedViewHolder extends RecyclerView.ViewHolder{

        MeMeDraweeView portraitView;
        TextView titleView;
        TextView bbmoneyView;

        public RedViewHolder(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.item_red_pack_list_portrait_view);
            titleView = itemView.findViewById(R.id.item_red_pack_list_title_view);
            bbmoneyView = itemView.findViewById(R.id.item_red_pack_list_bbmoney_view);
        }

        public void bind(int position) {
            RedPackListRsp.RedPackListData item = items.get(position);

            // When the invisible flag passes isLevelOne, the real avatar and nickname are replaced
            // by the placeholder image and a hidden name built from uid.
            if (NobilityUtil.isLevelOne(item.invisible)) {
                ImageLoader.with(portraitView).loadResource(NobilityUtil.getInvisibleAvatarResId());
                titleView.setText(NobilityUtil.getHiddenNickname(itemView.getContext(), item.uid));
            } else {
                // A null or empty portrait falls back to the default cover. The nickname is shown
                // in both branches.
                if(TextUtils.isEmpty(item.portrait)){
                    ImageLoader.with(portraitView).loadResource(R.drawable.default_cover);
                    titleView.setText(item.nick);
                }else{
                    ImageLoader.with(portraitView).load(item.portrait);
                    titleView.setText(item.nick);
                }
            }
            // The count is set after every branch, so a recycled row never keeps the previous
            // item's value.
            bbmoneyView.setText(CommonUtils.formatInt(item.count));
        }
    }
}
