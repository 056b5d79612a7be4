/*
 * Recycler adapter for card background rows. Only itemType 112 is handled: it inflates
 * item_pretty_card_enter and binds through EnterViewHolder. Each bind builds a PurchaseItem from
 * the row's background and shop info, stamped with backTag; a picture tap sends it to
 * enterListener, and the buy button sends the row bean with type 2 to adapterListener. The owner
 * supplies items, listeners and backTag through the setters.
 */
package chat.meme.inke.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import java.util.ArrayList;
import java.util.List;

import shop.purchase.PurchaseItem;

public class ShopCardBackListAdapter extends RecyclerView.Adapter {

    private List<GameMallListAdapterBean> items = new ArrayList<>();
    private String backTag;
    private OnEnterAdapterListener enterListener;
    private OnAdapterListener adapterListener;

    /**
     * Keeps the caller's list reference rather than copying it and redraws every row.
     */
    public void setItems(List<GameMallListAdapterBean> goodsItems) {
        items = goodsItems;
        notifyDataSetChanged();
    }

    public void setListeners(OnEnterAdapterListener enterListener, OnAdapterListener adapterListener) {
        this.enterListener = enterListener;
        this.adapterListener = adapterListener;
    }


    /**
     * Only type 112 rows are bound; any other type is left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        switch (type) {
            case 112:
                ((EnterViewHolder) viewHolder).bindItem(i);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 112 inflates a row view.
        switch (viewType) {
            case 112:
                View enterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_card_enter, parent, false);
                return new EnterViewHolder(enterView);
        }
        return null;

    }

    /**
     * Does not refresh rows; the tag is read in bindItem, so it reaches rows bound after this
     * call.
     */
    public void setBackTag(String cardBackTag) {
        this.backTag = cardBackTag;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the bean's itemType, so every bean needs one the adapter handles.
        return items.get(position).itemType;
    }


    public class EnterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pretty_pic_view)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.item_pretty_label_view)
        TextView labelView;
        @BindView(R.id.item_pretty_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_use_view)
        TextView useView;
        @BindView(R.id.word_container)
        FrameLayout typeContainer;

        public EnterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns before touching any view when the row has no background, and expects
         * shopCardInfo to be set whenever a background is.
         */
        public void bindItem(int position) {
            GameMallListAdapterBean adapterBean = items.get(position);
            PrettyPreLoadData.BackgroundData background = adapterBean.userBackgrounds;
            GameMallListResp.UserBackgroundInfo shopCardInfo = adapterBean.shopCardInfo;
            PurchaseItem item = new PurchaseItem();
            // The shopType set here travels with the item to the detail page.
            item.shopType = 2;
            if (background == null)
            {
                return;
            }
            titleView.setText(background.getLocalizedDescription3());
            if (TextUtils.isEmpty(shopCardInfo.tag)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(shopCardInfo.tag);
                labelView.setVisibility(View.VISIBLE);
            }
            // An item already in use shows the renewal label; otherwise the buy label.
            if (shopCardInfo.isUse)
                useView.setText(R.string.game_renewal);
            else
                useView.setText(R.string.game_buy);
            try {
                StringBuffer buffer = new StringBuffer();
                // The price text appears only when mcoin is zero or more; a negative mcoin leaves
                // the time view empty.
                if (shopCardInfo.mcoin >= 0) {
                    buffer.append(CommonUtils.formatInt(shopCardInfo.mcoin)).append(itemView.getContext().getString(R.string.m_coin_bb));
                }
                timeView.setText(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }

            item.buyId = shopCardInfo.buyId;
            item.desc = background.description;
            item.time = shopCardInfo.expire;
            item.isUse = shopCardInfo.isUse;
            item.mcoin = shopCardInfo.mcoin;
            item.mtag = shopCardInfo.mtag;
            item.tag = shopCardInfo.tag;
            item.orderId = backTag;
            // pic1 wins and marks the item full-screen; pic2 is the fallback with isScreen false;
            // with neither, no image loads and item.pic stays unset. ShopCardDetail picks its
            // preview pages from isScreen.
            if (!TextUtils.isEmpty(background.pic1)) {
                ImageLoader.with(meMeDraweeView).load(background.pic1);
                item.pic = background.pic1;
                item.isScreen = true;
            } else if (!TextUtils.isEmpty(background.pic2)) {
                ImageLoader.with(meMeDraweeView).load(background.pic2);
                item.pic = background.pic2;
                item.isScreen = false;
            }

            // Listeners are replaced on every bind and capture this row's bean and item, so a
            // recycled view never acts on an old row.
            useView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListener != null)
                        adapterListener.onShowBuyDialog(adapterBean, 2);
                    // A mall_click_button event is tracked on every tap, whether or not a listener
                    // is set.
                    AnalyticsTracker.trackBasicEvent("mall_click_button", 0L, 0L, "", "", 0L, "");
                }
            }));

            meMeDraweeView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enterListener != null) {
                        enterListener.onClickEnterCardBackground(item);
                    }

                }
            }));

        }

    }

}
