/*
 * Builds the header of the coin purchase list. It shows a bean preview for a custom amount, a
 * two-column grid of payment methods, the game-coin balance with its expiry, and a freeze notice.
 * It reads the selected payment method and a multiplier from an owning MCoinFragment held through
 * a weak reference, and sends custom-amount purchases back through that method's payPackage. Taps
 * on payment methods and on the expand or collapse item are passed to an OnMCoinPayWayListener.
 * The grid only redraws its selection when setPayWays is called again.
 */
package chat.meme.inke.pay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.game.payment.GameCoinFragment;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.pay.PayWayModel;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtils;

public class MCoinHeaderView extends FrameLayout {
    @BindView(R.id.game_coin_entry)
    TextView gameCoinEntry;
    /**
     * Held weakly so the view does not keep the fragment alive. bindListeners resolves it once,
     * and every listener it creates uses that value.
     */
    private WeakReference<MCoinFragment> fragmentRef;
    @BindView(R.id.tv_mbean)
    TextView tv_mbean;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.tv_charge)
    TextView head_tv_charge;
    @BindView(R.id.top_pay_container)
    View top_pay_container;
    @BindView(R.id.pay_item_container)
    RecyclerView pay_item_container;
    private PayWayAdapter payWayAdapter;
    @BindView(R.id.freeze_layout)
    View mFreezeLayout;
    @BindView(R.id.tv_mcoin_status)
    TextView mTipFreeze;
    @Deprecated
    @BindView(R.id.current_game_coin)
    TextView mCurrentGameCoinTv;
    @BindView(R.id.unfreeze_btn)
    TextView mUnfreezeTv;
    @BindView(R.id.tv_mcoin)
    TextView tv_mcoin;

    @BindView(R.id.cust_input_head)
    View cust_input_head;
    @BindView(R.id.tv_gcoin)
    TextView tvGCoin;
    @BindView(R.id.tv_mcoin_tips)
    TextView tvGCoinTips;
    @BindView(R.id.coin_header_iv)
    ImageView coinIv;


    /**
     * The method last passed to setPayWays; grid items whose payWay matches it get the selected
     * line and badge.
     */
    private MCoinFragment.PayMethod selectedPayWay;
    private OnMCoinPayWayListener payWayListener;

    /**
     * The fragment reference must be set before initView, because bindListeners reads it during
     * construction.
     */
    public MCoinHeaderView(@NonNull Context context, MCoinFragment fragment) {
        super(context);
        fragmentRef = new WeakReference<>(fragment);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.mcoin_list_header_view, this, true);
        // Binding must follow inflation, since the bound views live in the inflated layout.
        ButterKnife.bind(this);

        // Two columns; both holder types set their side margins by position parity to match.
        pay_item_container.setLayoutManager(new GridLayoutManager(getContext(), 2));
        payWayAdapter = new PayWayAdapter();
        pay_item_container.setAdapter(payWayAdapter);
        bindListeners();
    }

    private void bindListeners() {

        MCoinFragment fragment = this.fragmentRef.get();
        et_input.addTextChangedListener(new TextWatcher() {

            // Recomputes the bean preview and the charge button state on every edit. Above 200000
            // the button is disabled with a top-limit message. Above 10000 the amount is allowed
            // only for alipay or when no method is selected. For example, 5000 with a multiplier
            // of 10 shows 50000 beans, while 15000 with weixin shows the alipay-only message.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fragment != null && fragment.getSelectedIndex() <= 0) {
                    tv_mbean.setText(null);
                }
                // Non-numeric or over-long input throws from Long.valueOf and is caught below,
                // which clears the preview.
                String input = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    tv_mbean.setText(CommonUtils.formatBeans(0L));
                    head_tv_charge.setEnabled(true);
                    head_tv_charge.setTextColor(0xFFFF4CC5);
                } else {
                    try {
                        long inputInt = Long.valueOf(input);
                        if (inputInt > 20 * 10000L) {
                            tv_mbean.setText(R.string.payment_amount_toplimit);
                            head_tv_charge.setEnabled(false);
                            head_tv_charge.setTextColor(0xFFBCBCBC);
                        } else if (fragment == null || fragment.getSelectedPayMethod() == null
                                || inputInt <= 10000L || "alipay".equals(fragment.getSelectedPayMethod().payWay)) {
                            tv_mbean.setText(CommonUtils.formatBeans(inputInt * fragment.getSelectedIndex()));
                            head_tv_charge.setEnabled(true);
                            head_tv_charge.setTextColor(0xFFFF4CC5);
                        } else {
                            tv_mbean.setText(R.string.payment_alipay_only);
                            head_tv_charge.setEnabled(false);
                            head_tv_charge.setTextColor(0xFFBCBCBC);
                        }
                    } catch (Exception e) {
                        Logger2.tag("").error(e);
                        tv_mbean.setText(null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only alipay and weixin can buy a custom amount; other methods and empty input do
        // nothing.
        head_tv_charge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fragment == null || fragment.getSelectedPayMethod() == null) {
                    return;
                }
                if (!"alipay".equals(fragment.getSelectedPayMethod().payWay) && !"weixin".equals(fragment.getSelectedPayMethod().payWay)) {
                    return;
                }
                String input = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                try {
                    if (fragment == null) return;
                    MCoinFragment.PayMethod method = fragment.getSelectedPayMethod();
                    GetProductResponse.GatewaysPackage item = new GetProductResponse.GatewaysPackage();
                    item.attributes = new HashMap<>();
                    // Parsed as an int here, unlike the long used in the preview, so values beyond
                    // int range throw and are only logged.
                    int inputInt = Integer.valueOf(input);
                    // Repeats the preview's limits as toasts. The button state is recomputed only
                    // on text edits, so changing the method alone does not disable it.
                    if (inputInt > 20 * 10000L) {
                        ToastUtils toast = new ToastUtils(fragment.getActivity(), fragment.getString(R.string.payment_amount_toplimit));
                        toast.show();
                        return;
                    } else if (inputInt > 10000L && !"alipay".equals(method.payWay)) {
                        ToastUtils toast = new ToastUtils(fragment.getActivity(), fragment.getString(R.string.payment_alipay_only));
                        toast.show();
                        return;
                    }
                    // With a positive multiplier, base_mcoin carries the converted amount as a
                    // one-element list. For example, input 300 with multiplier 10 gives 3000
                    // there, while amount stays 300.
                    if (fragment.getSelectedIndex() > 0) {
                        try {
                            List<String> ls = new LinkedList<>();
                            ls.add(String.valueOf(inputInt * fragment.getSelectedIndex()));
                            item.attributes.put("base_mcoin", ls);
                        } catch (Exception ignored) {
                        }
                    }
                    item.amount = input;
                    method.payPackage(item);
                } catch (Exception e) {
                    Logger2.tag("").error(e);
                }
            }
        });

        // Does nothing if the fragment was already gone when the listeners were bound.
        mUnfreezeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fragment != null) {
                    fragment.exitGame2();
                }
            }
        });
        // setGameCoin replaces this with a throttled listener each time it runs.
        tvGCoin.setOnClickListener(this::onGCoinClicked);

        // The game coin entry is shown only when the ShowGameCoinList switch is open, and then it
        // opens GameCoinFragment in a wrapper activity.
        if (gameCoinEntry != null) {
            boolean hasGameCoin = ControlConfigManager.getInstance().isOpen("ShowGameCoinList");
            gameCoinEntry.setVisibility(hasGameCoin ? VISIBLE : GONE);
            if (hasGameCoin) {
                gameCoinEntry.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtil.startWrapperActivity(getContext(), GameCoinFragment.class.getName(), null, null);
                    }
                });
            }
        }
    }

    /**
     * The last model passed to setGameCoin; while it is null, tapping the game coin text shows
     * nothing.
     */
    private AccountInfo accountInfo;

    private void onGCoinClicked(View v) {
        if (accountInfo == null) return;
        String tips = getContext().getResources().getString(R.string.ecoin_tips);
        ToastUtils.makeText(getContext(), tips, 1).show();
    }

    /**
     * Items whose payWay is more render as the expand or collapse toggle (type 1); all others
     * render as payment methods (type 2). The outer setPayWays supplies the list and triggers the
     * redraw.
     */
    private class PayWayAdapter extends RecyclerView.Adapter {
        private List<PayWayModel> payWays;

        @Override
        public int getItemCount() {
            if (payWays == null) {
                return 0;
            }
            return payWays.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (TextUtils.equals(payWays.get(position).payWay, "more")) {
                return 1; //show more item
            } else {
                return 2; //show pay way
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                ((PayWayMoreHolder) holder).bind(position);
            } else {
                ((PayWayHolder) holder).bind(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new PayWayMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way_more_view, parent, false));
            } else {
                return new PayWayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_way_view, parent, false));
            }
        }

        /**
         * Only swaps the reference; the caller must notify the adapter.
         */
        public void setPayWays(List<PayWayModel> payWays) {
            this.payWays = payWays;
        }

        public class PayWayHolder extends RecyclerView.ViewHolder {
            ImageView selectLine;
            ImageView selectBadge;
            MeMeDraweeView iconView;

            public PayWayHolder(@NonNull View itemView) {
                super(itemView);
                selectLine = itemView.findViewById(R.id.item_pay_way_select_line_view);
                selectBadge = itemView.findViewById(R.id.item_pay_way_select_badge_view);
                iconView = itemView.findViewById(R.id.item_pay_way_icon_view);
            }

            /**
             * Selection is matched by payWay string. A tap logs the holder's payWay, or an empty
             * string when it is missing, and passes model.holder to the listener without changing
             * the selection here.
             */
            public void bind(int pos) {
                PayWayModel model = payWays.get(pos);
                if (selectedPayWay != null && TextUtils.equals(selectedPayWay.payWay, model.payWay)) {
                    selectLine.setBackgroundResource(R.drawable.bg_item_pay_way_line_selected);
                    selectBadge.setVisibility(VISIBLE);
                } else {
                    selectLine.setBackgroundResource(R.drawable.bg_item_pay_way_line);
                    selectBadge.setVisibility(GONE);
                }
                ImageLoader.with(iconView).placeholder(0).load(model.iconUrl);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String payWay = "";
                        if (model.holder != null && model.holder.payWay != null) {
                            payWay = model.holder.payWay;
                        }
                        AnalyticsTracker.trackProperty("wallet_recharge_way_click", payWay);
                        if (payWayListener != null) {
                            payWayListener.onSelectPayWay(model.holder);
                        }
                    }
                });
                // Holders are recycled across columns, so both margins are reset on each bind.
                // Even positions are the left column and get a 5dp end margin, odd positions get a
                // 5dp start margin, which leaves a 10dp gap.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (pos % 2 == 0) {
                    layoutParams.setMarginEnd(DisplayUtil.dpToPx(5.0F));
                    layoutParams.setMarginStart(0);
                } else {
                    layoutParams.setMarginEnd(0);
                    layoutParams.setMarginStart(DisplayUtil.dpToPx(5.0F));
                }

            }
        }

        public class PayWayMoreHolder extends RecyclerView.ViewHolder {
            TextView moreText;
            ImageView moreIcon;

            public PayWayMoreHolder(@NonNull View itemView) {
                super(itemView);
                moreText = itemView.findViewById(R.id.item_pay_way_more_txt_view);
                moreIcon = itemView.findViewById(R.id.item_pay_way_more_icon_view);
            }

            /**
             * More than four entries counts as expanded, so the toggle offers collapse and sends
             * false; otherwise it offers more and sends true. For example, four entries show more,
             * and six show collapse.
             */
            public void bind(int pos) {
                boolean isCollapse = payWays.size() > 4;
                moreText.setText(isCollapse ? R.string.recharge_channel_collapse : R.string.recharge_channel_more);
                moreIcon.setImageResource(isCollapse ? R.drawable.pay_ic_more_up : R.drawable.pay_ic_more_down);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payWayListener != null) {
                            payWayListener.onClickMorePay(!isCollapse);
                        }
                    }
                });
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (pos % 2 == 0) {
                    layoutParams.setMarginEnd(DisplayUtil.dpToPx(5.0F));
                    layoutParams.setMarginStart(0);
                } else {
                    layoutParams.setMarginEnd(0);
                    layoutParams.setMarginStart(DisplayUtil.dpToPx(5.0F));
                }
            }
        }
    }

    /**
     * The selection is stored even when the grid is hidden. A list with one entry or none hides
     * the container and leaves the adapter's previous list in place.
     */
    public void setPayWays(final List<PayWayModel> list, final MCoinFragment.PayMethod info) {
        selectedPayWay = info;
        if (list != null && list.size() > 1) {
            top_pay_container.setVisibility(VISIBLE);
            payWayAdapter.setPayWays(list);
            payWayAdapter.notifyDataSetChanged();
        } else {
            top_pay_container.setVisibility(GONE);
        }
    }


    /**
     * Shows the game coin row only for a positive balance, written as +N. A positive expiretime is
     * treated as seconds, multiplied by 1000 and formatted as MM.dd into the tips together with
     * the expiring amount; otherwise the tips are hidden.
     */
    @SuppressLint("StringFormatInvalid")
    public void setGameCoin(AccountInfo model) {
        accountInfo = model;
        if (model != null && model.getGameCoin() > 0) {
            setVisibleGCoin(VISIBLE);
            tvGCoin.setText("+" + CommonUtils.formatLong(model.getGameCoin()));
            if (model.getExpiretime() > 0) {
                tvGCoinTips.setVisibility(VISIBLE);
                String time = DateUtils2.formatLongOrNull(model.getExpiretime() * 1000L, "MM.dd");
                String tips = getContext().getResources().getString(R.string.ecoin_msg);
                tips = String.format(tips, model.getExpiregamecoin() + "", time);
                tvGCoinTips.setText(tips);
            } else {
                tvGCoinTips.setVisibility(GONE);
            }
        } else {
            setVisibleGCoin(GONE);
            tvGCoinTips.setVisibility(GONE);
        }
        // Replaces the listener set in bindListeners with a throttled wrapper around the same
        // handler.
        tvGCoin.setOnClickListener(new ThrottledClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGCoinClicked(v);
            }
        }));
    }

    /**
     * Freezing shows the overlay and its tip and greys the coin text; unfreezing hides both and
     * restores the main text colour.
     */
    public void setVisibleFreezeLayout(boolean freeze) {
        if (freeze) { // 冻结
            mFreezeLayout.setVisibility(VISIBLE);
            mTipFreeze.setVisibility(VISIBLE);
            tv_mcoin.setTextColor(Color.parseColor("#dbdbdb"));
        } else {
            mFreezeLayout.setVisibility(GONE);
            mTipFreeze.setVisibility(GONE);
            tv_mcoin.setTextColor(getResources().getColor(R.color.new_text_main_color));
        }
    }

    /**
     * Writes the formatted balance into the deprecated text view through a format resource.
     */
    @SuppressLint("StringFormatInvalid")
    public void setFreezeCurrentGameCoin(long gameCoin) {
        mCurrentGameCoinTv.setText(getResources().getString(R.string.game_current_game, CommonUtils.formatLong(gameCoin)));
    }

    public void setOnMCoinPayWayListener(OnMCoinPayWayListener payWayListener) {
        this.payWayListener = payWayListener;
    }

    /**
     * Changes only the game coin text; setGameCoin handles the tips view separately.
     */
    public void setVisibleGCoin(int visible) {
        tvGCoin.setVisibility(visible);
    }
}
