/*
 * Shows shop rows of two kinds in one RecyclerView: medals (view type 4) and head frames (view
 * type 5), with the type read from each bean's itemType. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the position to that holder's bind. Bind fills the price,
 * title, tag and button label from the bean's shop info and builds a PurchaseItem. The buy button
 * reports the bean to the OnAdapterListener, and tapping the picture reports the PurchaseItem to
 * the OnEnterAdapterListener.
 */
package chat.meme.inke.shop.medal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.OnAdapterListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import shop.purchase.PurchaseItem;

public class ShopMedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from setItems. A null list is allowed and gives a count of zero, so no
     * position is then asked for its view type.
     */
    private List<GameMallListAdapterBean> items = new ArrayList<GameMallListAdapterBean>();

    /**
     * Both listeners may stay null, because every click handler checks for null before calling.
     */
    private OnEnterAdapterListener enterListener;

    private OnAdapterListener adapterListener;

    public void setItems(List<GameMallListAdapterBean> items) {
        this.items = items;
        // Rebinds every row, so isUse changes made to the beans before this call show up in the
        // button labels.
        notifyDataSetChanged();
    }

    public void setListeners(OnEnterAdapterListener enterListener, OnAdapterListener adapterListener) {
        this.enterListener = enterListener;
        this.adapterListener = adapterListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types other than 4 and 5 are left unbound. The cast relies on onCreateViewHolder having
        // built the holder for the same type.
        switch (getItemViewType(position)) {
            case 4:
                ((EnterViewHolder) holder).bind(position);
                break;
            case 5:
                ((FrameViewHolder) holder).bind(position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4:
                return new EnterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_medal, parent, false));
            case 5:
                return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_heard_frame, parent, false));
        }
        return null;
    }

    /**
     * Copied into PurchaseItem.orderId on each bind. Setting it does not notify, so rows already
     * on screen keep the old value until they are bound again.
     */
    private String mallId;

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's itemType must be 4 or 5 for onCreateViewHolder to build a holder.
        GameMallListAdapterBean bean = items.get(position);
        return bean.itemType;
    }

    /**
     * Medal row: the picture area reports a PurchaseItem to the enter listener, and the button
     * reports the bean for purchase.
     */
    public class EnterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_img)
        MeMeDraweeView meMeDraweeView;

        @BindView(R.id.inner_top)
        View picAreaView;

        @BindView(R.id.exchage_btn)
        TextView useView;

        @BindView(R.id.desc_tv)
        TextView titleView;

        @BindView(R.id.desc_price)
        TextView priceView;

        @BindView(R.id.tip_tv)
        TextView topTipView;

        public EnterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * A fresh PurchaseItem is built on each bind, so the click handlers see the data as it was
         * at this bind.
         */
        public void bind(final int position) {
            final GameMallListAdapterBean item = items.get(position);
            PrettyPreLoadData.MedalData medalListData = item.medalListData;
            final PurchaseItem purchaseItem = new PurchaseItem();
            purchaseItem.shopType = 4;
            // With no medal data the method returns here. The row keeps the texts, image and click
            // listeners an earlier bind left in it, and the new PurchaseItem is discarded.
            if (medalListData == null) return;
            GameMallListResp.GameMallItem shopInfo = item.shopInfo;
            // shopInfo must be non-null once medal data exists. The price text is the formatted
            // coin amount followed by the coin suffix string.
            priceView.setText(CommonUtils.formatInt(shopInfo.mcoin) + itemView.getContext().getString(R.string.m_coin_bb));

            titleView.setText(medalListData.getLocalizedDescription2());
            if (TextUtils.isEmpty(shopInfo.tag)) {
                topTipView.setVisibility(View.GONE);
            } else {
                topTipView.setText(shopInfo.tag);
                topTipView.setVisibility(View.VISIBLE);
            }
            // An item already in use offers renewal instead of purchase. After a buy, the fragment
            // sets isUse and rebinds, which changes this label.
            if (shopInfo.isUse) {
                useView.setText(R.string.game_renewal);
            } else {
                useView.setText(R.string.game_buy);
            }
            purchaseItem.buyId = shopInfo.buyId;
            purchaseItem.desc = medalListData.description;
            purchaseItem.time = shopInfo.expire;
            purchaseItem.isUse = shopInfo.isUse;
            purchaseItem.mcoin = shopInfo.mcoin;
            purchaseItem.mtag = shopInfo.mtag;
            purchaseItem.tag = shopInfo.tag;
            purchaseItem.orderId = mallId;
            // The check is on headerUrl, but the URL loaded and stored comes from
            // getLocalizedHeader. Without a header URL no image is loaded, and pic and isScreen
            // are not set.
            if (!TextUtils.isEmpty(medalListData.headerUrl)) {
                String url = medalListData.getLocalizedHeader();
                PreLoadImageHelper.loadScaledImage(meMeDraweeView, DisplayUtil.dpToPx(21.0F), url);
                purchaseItem.pic = url;
                purchaseItem.isScreen = false;
            }

            // The analytics event is sent on every tap, even when no adapter listener is set. Type
            // 4 is passed along with the bean.
            useView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListener != null) {
                        adapterListener.onShowBuyDialog(item, 4);
                    }
                    AnalyticsTracker.trackBasicEvent("mall_click_button", 0L, 0L, "", "", 0L, "");

                }
            }));
            picAreaView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enterListener != null) {
                        enterListener.onClickEnterCardBackground(purchaseItem);
                    }
                }
            }));

        }

    }

    /**
     * Head-frame row. Its layout has no picture-area view, so the image itself takes the detail
     * click.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_img)
        MeMeDraweeView meMeDraweeView;

        @BindView(R.id.exchage_btn)
        TextView useView;

        @BindView(R.id.desc_tv)
        TextView titleView;

        @BindView(R.id.desc_price)
        TextView priceView;

        @BindView(R.id.tip_tv)
        TextView topTipView;

        public FrameViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Same flow as the medal row, but with head-frame data: the title comes from
         * getLocalizedDescription, the image from pic3, and shopType is 5.
         */
        public void bind(final int position) {
            final GameMallListAdapterBean item = items.get(position);
            PrettyPreLoadData.PortraitBorderData headerFrame = item.headerFrame;
            final PurchaseItem purchaseItem = new PurchaseItem();
            purchaseItem.shopType = 5;
            // Without head-frame data the row keeps whatever an earlier bind set in it.
            if (headerFrame == null) return;
            GameMallListResp.GameMallItem shopInfo = item.shopInfo;
            priceView.setText(CommonUtils.formatInt(shopInfo.mcoin) + itemView.getContext().getString(R.string.m_coin_bb));

            titleView.setText(headerFrame.getLocalizedDescription());
            if (TextUtils.isEmpty(shopInfo.tag)) {
                topTipView.setVisibility(View.GONE);
            } else {
                topTipView.setText(shopInfo.tag);
                topTipView.setVisibility(View.VISIBLE);
            }
            if (shopInfo.isUse) {
                useView.setText(R.string.game_renewal);
            } else {
                useView.setText(R.string.game_buy);
            }
            purchaseItem.buyId = shopInfo.buyId;
            purchaseItem.desc = headerFrame.description;
            purchaseItem.time = shopInfo.expire;
            purchaseItem.isUse = shopInfo.isUse;
            purchaseItem.mcoin = shopInfo.mcoin;
            purchaseItem.mtag = shopInfo.mtag;
            purchaseItem.tag = shopInfo.tag;
            purchaseItem.orderId = mallId;
            // pic3 is both the image shown and the picture passed on. When it is empty, pic and
            // isScreen are not set.
            if (!TextUtils.isEmpty(headerFrame.pic3)) {
                ImageLoader.with(meMeDraweeView).load(headerFrame.pic3);
                purchaseItem.pic = headerFrame.pic3;
                purchaseItem.isScreen = false;

            }
            useView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListener != null) {
                        adapterListener.onShowBuyDialog(item, 5);
                    }
                    AnalyticsTracker.trackBasicEvent("mall_click_button", 0L, 0L, "", "", 0L, "");
                }
            }));
            // Here the image, not a separate picture area, reports the PurchaseItem to the enter
            // listener.
            meMeDraweeView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enterListener != null) {
                        enterListener.onClickEnterCardBackground(purchaseItem);
                    }
                }
            }));

        }

    }
}
