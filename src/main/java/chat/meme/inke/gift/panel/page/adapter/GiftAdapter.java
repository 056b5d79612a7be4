/*
 * Feeds the gift panel's RecyclerView: it maps each IGiftItem to a view-type id, creates the
 * matching holder and binds the item into it. Every checkable holder shares one SparseBooleanArray
 * of checked positions and reports checks back to this adapter, which passes them on to
 * GiftVM.selectGift. Window attach and detach events are forwarded to BaseVh holders, so they can
 * hook listeners up and release them.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import finder.ViewFinder;

import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.prop.PropViewHolder;

import com.chika.live.R;

import discount.GiftManager;

import app.util2.DisplayUtil;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter implements OnGiftCheckChangeListener {

    /**
     * The adapter holds this list without copying it, so changes made by the caller show up
     * directly.
     */
    private final List<IGiftItem> items;
    private final boolean propPage;
    private final boolean useFiveColumns;
    /**
     * Shared with every checkable holder, keyed by adapter position.
     */
    private final SparseBooleanArray checkedStates;
    /**
     * The short side from DisplayUtil divided by five or four, depending on useFiveColumns. A
     * short side of 1080 gives 216 with five columns and 270 with four.
     */
    private final int columnCount;
    private final GiftVM viewModel;
    private LayoutInflater inflater;


    public GiftAdapter(List<IGiftItem> items, boolean isProp, boolean useFiveColumns, GiftVM viewModel) {
        this.items = items;
        this.propPage = isProp;
        this.useFiveColumns = useFiveColumns;
        this.checkedStates = new SparseBooleanArray();
        this.columnCount = DisplayUtil.getShortSide() / (useFiveColumns ? 5 : 4);
        this.viewModel = viewModel;
    }

    /**
     * On the prop page, an item is either a prop or a bag gift. Elsewhere the checks run in a
     * fixed order and the first match wins, so a free gift that is also a banner gift gets
     * FREE_GIFT_TYPE. The discount type needs discounts to be switched on and the item to be a
     * discount gift.
     */
    @Override
    public int getItemViewType(int position) {
        IGiftItem item = items.get(position);
        if (propPage) {
            return item.isProp() ? PROP_PROP_TYPE : BAG_GIFT_TYPE;
        }
        if (item.isFreeGift()) {
            return FREE_GIFT_TYPE;
        }
        if (item.isLevelGift()) {
            return LEVEL_GIFT_TYPE;
        }
        if (item.isRedEnvelope()) {
            return RED_ENVELOPE_GIFT_TYPE;
        }
        if (item.isNewRedPack()) {
            return RED_PACK_GIFT_TYPE;
        }
        if (item.isBannerGift()) {
            return BANNER_GIFT_TYPE;
        }
        if (GiftManager.getInstance().isDiscountEnabled() && GiftManager.getInstance().isDiscountGift(item)) {
            return CHRISTMAS_GIFT_TYPE;
        }
        return NORMAL_GIFT_TYPE;
}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IGiftItem item = items.get(position);
        int itemViewType = holder.getItemViewType();
        if (itemViewType == PROP_PROP_TYPE) {
            ((PropViewHolder) holder).bind(item, position);
        } else if (itemViewType == HOT_GIFT_TYPE) {
            ((HotGiftVh) holder).bind(item, position);
        } else if (itemViewType == PORTRAIT_GIFT_TYPE) {
            ((PortraitGridVh) holder).bind(item, position);
        } else if (itemViewType == BAG_GIFT_TYPE) {
            ((BagGiftVh) holder).bind(item, position);
        } else if (itemViewType == FREE_GIFT_TYPE) {
            ((FreeVh) holder).bind(item, position);
        } else if (itemViewType == CHRISTMAS_GIFT_TYPE) {
            ((DiscountGiftVH) holder).bind(item, position);
        } else if(itemViewType == BANNER_GIFT_TYPE){
            ((BannerVh) holder).bind(item, position);
        } else if (itemViewType == RED_ENVELOPE_GIFT_TYPE || itemViewType == RED_PACK_GIFT_TYPE) {
            // 暂无需绑定数据
        } else {
            ((NormalVh) holder).bind(item, position);
        }
    }

    /**
     * Without a view model, check changes are dropped.
     */
    @Override
    public void onCheckChanged(IGiftItem gift) {
        if(viewModel != null) {
            viewModel.selectGift(gift);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is built once, from the first parent's context, and reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Each type gets its layout, and checkable holders also get the shared state and this
        // adapter as listener. Red envelope and red pack cells take only a view. The prop holder
        // receives this adapter twice, in two roles. Any unknown type becomes a normal cell.
        if(viewType == HOT_GIFT_TYPE){
            return new HotGiftVh(inflater.inflate(R.layout.item_hot_gift, parent, false), checkedStates, this);
        }else if (viewType == PORTRAIT_GIFT_TYPE) {
            return new PortraitGridVh(inflateItem(inflater, R.layout.item_normal_gift, parent), checkedStates, this);
        } else if(viewType == PROP_PROP_TYPE) {
            return new PropViewHolder(inflateItem(inflater, R.layout.item_prop, parent), this, checkedStates, this);
        }else if(viewType == BAG_GIFT_TYPE){
            return new BagGiftVh(inflateItem(inflater, R.layout.item_normal_gift, parent), checkedStates, this);
        }else if(viewType == FREE_GIFT_TYPE){
            return new FreeVh(inflateItem(inflater, R.layout.item_free_gift, parent), checkedStates, this);
        }else if(viewType == LEVEL_GIFT_TYPE){
            return new LevelVh(inflateItem(inflater, R.layout.item_level_gift, parent), checkedStates, this);
        }else if(viewType == RED_ENVELOPE_GIFT_TYPE){
            return new RedEnvelopeVH(inflateItem(inflater, R.layout.item_red_envelope, parent));
        }else if(viewType == RED_PACK_GIFT_TYPE){
            return new RedPackVh(inflateItem(inflater, R.layout.item_red_pack, parent));
        }else if(viewType == CHRISTMAS_GIFT_TYPE){
            return new DiscountGiftVH(inflateItem(inflater, R.layout.item_discount_gift, parent), checkedStates, this);
        }else if (viewType == BANNER_GIFT_TYPE){
            return new BannerVh(inflateItem(inflater, R.layout.item_normal_gift, parent), checkedStates, this);
        }
        return new NormalVh(inflateItem(inflater, R.layout.item_normal_gift, parent), checkedStates, this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops whatever ViewFinder holds under "gift_adapter_anchor" once the list lets go of
        // this adapter.
        ViewFinder.getInstance().remove("gift_adapter_anchor");
    }

    /**
     * Only BaseVh holders receive the hook, so the red envelope and red pack cells are skipped.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof  BaseVh) {
            BaseVh vh = (BaseVh) holder;
            vh.onAttachedToWindow();
        }
    }

    /**
     * NormalVh uses this hook to stop listening for naming-rights updates once its cell leaves the
     * window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof  BaseVh) {
            BaseVh vh = (BaseVh) holder;
            vh.onDetachedFromWindow();
        }
    }
    
    private View inflateItem(LayoutInflater inflater, @LayoutRes int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds item views to the parent itself.
        return inflater.inflate(resId, parent, false);
    }

    public List<IGiftItem> getItems() {
        return items;
    }

    /**
     * Only records the state; nothing is notified, so rows already on screen change only when they
     * are rebound.
     */
    public void setChecked(int position, boolean isChecked) {
        checkedStates.put(position, isChecked);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; each one must stay distinct.
     */
    public static final int NORMAL_GIFT_TYPE = 1;
    public static final int HOT_GIFT_TYPE = 2;
    public static final int PORTRAIT_GIFT_TYPE = 3;
    public static final int PROP_PROP_TYPE = 4;
    public static final int BAG_GIFT_TYPE = 5;
    public static final int FREE_GIFT_TYPE = 6;
    public static final int LEVEL_GIFT_TYPE = 7;
    public static final int RED_ENVELOPE_GIFT_TYPE = 8;
    public static final int RED_PACK_GIFT_TYPE = 9;
    public static final int CHRISTMAS_GIFT_TYPE = 11;
    public static final int BANNER_GIFT_TYPE = 12;


}
