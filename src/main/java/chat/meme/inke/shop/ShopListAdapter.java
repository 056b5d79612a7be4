/*
 * Feeds a RecyclerView of shop rows: title rows and entry-effect rows, with the layout chosen by
 * each item's itemType. getItemViewType reads the type from the item list, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back by the same type before
 * calling its bind. Entry rows fill in text, price and a type-specific preview, and route preview
 * and buy clicks to the listeners given to setListeners. Both holders read the adapter's current
 * list by position, so the list passed to setItems is shared with them.
 */
package chat.meme.inke.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.OnAdapterListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Current rows; may be null, in which case the adapter reports zero items.
     */
    private List<GameMallListAdapterBean> items;
    private String nickname;
    /**
     * Type reported when there is no list.
     */
    private final int placeholderType = 0;
    private OnEnterAdapterListener enterListener;
    private OnAdapterListener adapterListener;

    public ShopListAdapter() {
        this.items = new ArrayList<>();
        nickname = PersonalInfoHandler.getUserInfo().getNickName();
    }

    /**
     * Keeps the given list object itself and redraws every row; a null list empties the adapter.
     */
    public void setItems(List<GameMallListAdapterBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Either listener may be null; the click handlers read these fields when a click happens, so
     * listeners set after rows are bound still take effect.
     */
    public void setListeners(OnEnterAdapterListener enterListener, OnAdapterListener adapterListener) {
        this.enterListener = enterListener;
        this.adapterListener = adapterListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.items == null) {
            return placeholderType;
        }
        return this.items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder w, int position) {
        // Re-derives the type from the item so the cast below matches the holder
        // onCreateViewHolder made: 111 is a title row, while 112 and 8 are entry rows.
        final int itemViewType = this.getItemViewType(position);

        if (itemViewType == 111) {
            ((ShopTitleHolder) w).bind(position);
        } else if (itemViewType == 112) {
            ((EnterViewHolder) w).bind(position);
        } else if (itemViewType == 8) {
            ((EnterViewHolder) w).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 111) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shop_list_title_view, parent, false);
            return new ShopTitleHolder(view);
        } else {
            // Types 112 and 8 share EnterViewHolder and differ only in the layout inflated.
            if (viewType == 112) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pretty_enter, parent, false);

                return new EnterViewHolder(view);
            } else if (viewType == 8) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pretty_enter_type_newcomer, parent, false);
                return new EnterViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks getItemViewType for a position
        // in that case.
        return this.items == null ? 0 : this.items.size();
    }

    public class EnterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pretty_pic_back_view)
        ImageView picBackView;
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

        public EnterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(int position) {
            final GameMallListAdapterBean bean = items.get(position);
            final PrettyPreLoadData.BigFansEnters fansEnters = bean.fansEnters;
            // Rows without entry data return here with no view or listener updated.
            if (fansEnters == null) return;
            // shopInfo is read below without a check, so every item carrying fansEnters must also
            // carry shopInfo.
            GameMallListResp.GameMallItem shopInfo = bean.shopInfo;
            titleView.setText(fansEnters.getLocalizedDescription());

            // An empty or null tag hides the label; the newcomer branch further down may show it
            // again with its own text.
            if (TextUtils.isEmpty(shopInfo.tag)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(shopInfo.tag);
                labelView.setVisibility(View.VISIBLE);
            }
            if (shopInfo.isUse) {
                useView.setText(R.string.game_renewal);
            } else {
                useView.setText(R.string.game_buy);

            }

            // Price text lists each currency whose amount is zero or more, joined by a slash:
            // mcoin 100 and gcoin 50 give the formatted 100 with the coin suffix, a slash, then 50
            // with the silver suffix. If both are negative the text is empty. Any exception while
            // building it is printed and timeView keeps its earlier text.
            try {
                StringBuffer sb = new StringBuffer();
                if (shopInfo.mcoin >= 0) {
                    sb.append(CommonUtils.formatInt(shopInfo.mcoin));
                    sb.append(itemView.getContext().getString(R.string.m_coin_bb));
                }
                if (shopInfo.gcoin >= 0) {
                    if (shopInfo.mcoin >= 0) sb.append("/");
                    sb.append(CommonUtils.formatInt(shopInfo.gcoin));
                    sb.append(itemView.getContext().getString(R.string.game_silver));
                }
                timeView.setText(sb);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Previews below are inflated straight into the container, so it is emptied first; a
            // recycled holder would otherwise keep the previous row's preview beside the new one.
            typeContainer.removeAllViews();
            // Type 8 counts as newcomer; a full-screen type 2 shares the same preview layout.
            boolean newcommer = fansEnters.enterType == 8;
            if (newcommer || (fansEnters.isFullScreen() && fansEnters.enterType == 2)) {
                if (newcommer) {
                    // Newcomer rows replace any shop tag with the fixed activity label.
                    labelView.setText(R.string.dressup_label_act);
                    labelView.setVisibility(View.VISIBLE);
                }
                View view = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_pretty_enter_newcomer, typeContainer, true);
                MeMeDraweeView actPictureView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_pic_view);
                // Centre crop is set here and not in the other preview layouts.
                actPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (TextUtils.isEmpty(fansEnters.iconbkgrnd)) {
                    actPictureView.setVisibility(View.GONE);
                } else {
                    actPictureView.setVisibility(View.VISIBLE);
                    ImageLoader.with(actPictureView).load(fansEnters.iconbkgrnd);
                }
            } else if (fansEnters.enterType == 2) {
                View view = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_pretty_enter_act, typeContainer, true);
                MeMeDraweeView actPictureView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_pic_view);
                if (TextUtils.isEmpty(fansEnters.iconbkgrnd)) {
                    actPictureView.setVisibility(View.GONE);
                } else {
                    actPictureView.setVisibility(View.VISIBLE);
                    ImageLoader.with(actPictureView).load(fansEnters.iconbkgrnd);
                }
            } else if (fansEnters.enterType == 3) {
                // Types 3 and 4 share one layout: the signed-in user's portrait with a default
                // head placeholder, plus a fixed image that differs between the two types. Any
                // other type leaves the container empty.
                View view = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_pretty_enter_svip, typeContainer, true);

                //渲染头像
                MeMeDraweeView portraitView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_enter_svip_portrait_view);
                MeMeDraweeView actPictureView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_pic_view);
                ImageLoader.with(portraitView)
                        .placeholder(R.drawable.default_head)
                        .load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
                ImageLoader.with(actPictureView)
                        .loadResource(R.drawable.pretty_svip_image);

            } else if (fansEnters.enterType == 4) {
                View view = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_pretty_enter_svip, typeContainer, true);

                //渲染头像
                MeMeDraweeView portraitView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_enter_svip_portrait_view);
                MeMeDraweeView actPictureView = (MeMeDraweeView) view.findViewById(R.id.item_pretty_pic_view);
                ImageLoader.with(portraitView)
                        .placeholder(R.drawable.default_head)
                        .load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
                ImageLoader.with(actPictureView)
                        .loadResource(R.drawable.pretty_shouhu_image);
            }

            // The listener receives the entry's animation settings; the user's nickname is sent
            // with isEmpty false only for type 2 and newcomer entries, while other types send an
            // empty name and isEmpty true.
            picBackView.setOnClickListener(new ThrottledClickListener(v -> {
                if (enterListener != null) {
                    boolean isEmpty = true;
                    String nickName = "";
                    if (fansEnters.enterType == 2
                            || newcommer) {
                        nickName = PersonalInfoHandler.getUserInfo().getNickName();
                        isEmpty = false;
                    }
                    enterListener.onClickEnterWebp(fansEnters.flashScreenAnim,
                            nickName,
                            isEmpty,
                            fansEnters.animateTime,
                            fansEnters.background,
                            fansEnters.enterType,
                            fansEnters.wordShowDuration,
                            fansEnters.isFullScreen);
                }
            }));

            // Asks the listener to show the buy dialog for this row's item with the argument 1,
            // then logs the click event even when no listener is set.
            useView.setOnClickListener(new ThrottledClickListener(v -> {
                if (adapterListener != null) {
                    adapterListener.onShowBuyDialog(bean, 1);
                }
                AnalyticsTracker.trackBasicEvent(
                        "mall_click_button",
                        0,
                        0,
                        "",
                        "",
                        0L,
                        ""
                );

            }));

        }
    }

    public class ShopTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ShopTitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_shop_list_title);
        }

        /**
         * Shows the item's title text; title rows use no other field.
         */
        public void bind(int position) {
            final GameMallListAdapterBean item = items.get(position);
            final String title = item.title;
            titleView.setText(title);
        }
    }
}
