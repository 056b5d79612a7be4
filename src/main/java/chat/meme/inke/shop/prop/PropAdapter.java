/*
 * RecyclerView adapter listing prop cards: items with propCount 5 or 6 get view type 1 and a CpVH
 * row, and all others get the default type and an EmptyHolder placeholder. Taps on a row or on its
 * buy button go to the OnCpClickListener set on the adapter. Each CpVH receives that listener when
 * it is created, so it has to be set before rows are built.
 */
package chat.meme.inke.shop.prop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.rv.EmptyHolder;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

public class PropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is called; getItemCount treats null as an empty list.
     */
    private List<GameMallListResp.PropCardInfo> items;
    /**
     * Created from the first parent's context and then reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Read only when a CpVH is created; changing it later does not reach holders that already
     * exist.
     */
    private CpVH.OnCpClickListener cpClickListener;

    /**
     * Replaces the list reference and redraws every row, without comparing old and new items.
     */
    public void setItems(List<GameMallListResp.PropCardInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, propCount 6 returns 1, while propCount 3 falls through to the base
        // adapter's value, 0.
        switch (items.get(position).propCount) {
            case 5:
            case 6:
                return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type, so only type 1 rows are cast and bound; placeholder rows get
        // no data.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 1) {
            ((CpVH) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            return new CpVH(inflater.inflate(R.layout.item_shop_prop_card, parent, false), cpClickListener);
        }
        // Any other view type gets an empty placeholder holder.
        return EmptyHolder.create(parent.getContext());
    }

    public void setCpClickListener(CpVH.OnCpClickListener cpClickListener) {
        this.cpClickListener = cpClickListener;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public static class CpVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView cardImage;
        private final TextView tagView, nameView, priceView;
        private final OnCpClickListener listener;
        /**
         * Last item bound; clicks report this item, so a recycled holder always reports the row it
         * currently shows.
         */
        private GameMallListResp.PropCardInfo item;

        public CpVH(@NonNull View itemView, OnCpClickListener listener) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.prop_card_iv);
            tagView = itemView.findViewById(R.id.prop_card_tag);
            nameView = itemView.findViewById(R.id.prop_card_tv);
            priceView = itemView.findViewById(R.id.prop_card_price_tv);
            // Both the buy button and the whole row use this holder as their listener; onClick
            // tells them apart.
            itemView.findViewById(R.id.prop_card_buy_btn).setOnClickListener(this);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        public void bind(GameMallListResp.PropCardInfo item) {
            this.item = item;
            // Same image rule as the buy dialog: without a propTag a bundled drawable is chosen by
            // propCount, otherwise propTag is loaded.
            if (TextUtils.isEmpty(item.propTag)) {
                ImageLoader.with(cardImage).loadResource(item.propCount == 5 ? R.drawable.cpcard : R.drawable.separationcard);
            } else {
                ImageLoader.with(cardImage).load(item.propTag);
            }
            // Visibility is set in both branches because recycled rows may still show the previous
            // item's tag.
            if (TextUtils.isEmpty(item.tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(item.tag);
            }
            nameView.setText(item.propName);
            priceView.setText(CommonUtils.formatCoins(item.mcoin));
        }

        @Override
        public void onClick(View v) {
            // A row tap asks for a preview and the buy button asks to buy; with no listener, both
            // taps are ignored.
            if (v == itemView) {
                if (listener != null) {
                    listener.onClickPreview(item);
                }
            } else if (v.getId() == R.id.prop_card_buy_btn) {
                if (listener != null) {
                    listener.onClickBuy(item);
                }
            }
        }

        public interface OnCpClickListener {

            void onClickPreview(GameMallListResp.PropCardInfo item);

            void onClickBuy(GameMallListResp.PropCardInfo item);
        }
    }
}
