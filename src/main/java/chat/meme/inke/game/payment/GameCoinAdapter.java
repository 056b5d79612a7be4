/*
 * RecyclerView adapter for the game coin exchange screen. Position 0 is a header showing the coin
 * balance, the middle rows are one per price option, and the last row is a footer text that opens
 * the support request list. setExchange replaces the balance and options in one step. Taps on an
 * option reach OnExchangeListener through each item holder's weak reference.
 */
package chat.meme.inke.game.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.payment.model.GameCoin;
import chat.meme.inke.game.payment.model.GameCoinExchange;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

class GameCoinAdapter extends RecyclerView.Adapter {
    private final List<GameCoin> items = new ArrayList<>();
    private OnExchangeListener listener;
    /**
     * Balance shown in the header. It changes only through setExchange.
     */
    private long gameCoinTotal;
    /**
     * Total row count as last returned by getItemCount. getItemViewType reads it to find the
     * footer row, so it is correct only after getItemCount has run for the current data.
     */
    private int itemCount;
    /**
     * Pixel value of 8dp, computed once in the constructor and used for the item margins.
     */
    private final int spacing;

    public GameCoinAdapter(OnExchangeListener l) {
        this.listener = l;
        this.spacing = DisplayUtil.dpToPx(8);
    }

    /**
     * Identifies the current user to the support SDK and builds a request configuration with file
     * attachments enabled. The tags include the OS SDK level, device model and manufacturer. It
     * then opens the request list. Any exception is printed and swallowed, so a failed launch
     * leaves the screen as it is.
     */
    void openSupport(Context context){
        try {
            CommonUtils.identifySupportUser();
            Configuration build = RequestActivity.builder()
                    .withFiles()
                    .withTags("Android", "1.15.5", "2036", "" + Build.VERSION.SDK_INT, Build.MODEL, Build.MANUFACTURER)
                    .config();
            RequestListActivity.builder().show(context,build);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects non-null data with a non-null price list. Old options are cleared before the new
     * ones are added, so repeated calls never duplicate rows.
     */
    public void setExchange(GameCoinExchange data) {
        this.gameCoinTotal = data.getGameCoinTotal();
        items.clear();
        items.addAll(data.getPriceList());
        // A full refresh is needed because the header balance and every option row may have
        // changed together.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer type falls through both branches because its text is fixed at creation and
        // needs no binding.
        int viewType = holder.getItemViewType();
        if (viewType == Holder.TYPE_HEADER) {
            ((GameCoinHeaderHolder) holder).bindBalance(this.gameCoinTotal);
        } else if (viewType == Holder.TYPE_GAME_COIN) {
            // 减去 header
            int realIndex = position - 1;
            ((GameCoinItemHolder) holder).bind(items.get(realIndex));
            // 单数居左, 双数居右
            // 偶数
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The margins are reset on every bind because holders are recycled between positions.
            // For example, position 1 gives realIndex 0, which is even, so the left margin is 16dp
            // and the right is 8dp. Position 2 gives realIndex 1, so the left margin is 0 and the
            // right is 16dp.
            if (realIndex % 2 == 0) {
                lp.leftMargin = spacing * 2;
                lp.rightMargin = spacing;
            } else {
                lp.leftMargin = 0;
                lp.rightMargin = spacing * 2;
            }
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        if (viewType == Holder.TYPE_HEADER) {
            return new GameCoinHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_coin_header, parent, false));
        }
        if (viewType == Holder.TYPE_FOOTER) {
            // The footer is built in code: a full-width row 36dp tall with a 16dp top margin and
            // centered 12sp text. Tapping it opens the support request list.
            final TextView v = new TextView(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxWithContext(parent.getContext(), 36));
            lp.topMargin = DisplayUtil.dpToPxWithContext(parent.getContext(), 16);
            v.setLayoutParams(lp);
            v.setGravity(Gravity.CENTER);
            v.setBackgroundResource(R.color.color_f8f8f8);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            v.setTextColor(parent.getResources().getColor(R.color.color_3c3c3c));
            v.setText(R.string.contact_consumer_service);
            v.setOnClickListener(view -> onSupportClick(parent, view));
            // An anonymous holder is enough here because onBindViewHolder never binds the footer.
            return new RecyclerView.ViewHolder(v) {
            };
        }
        // Every type other than header and footer becomes an option row, and the shared listener
        // is passed to it.
        return new GameCoinItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_coin_grid, parent, false), listener);
    }

    private void onSupportClick(ViewGroup parent, View ignoredView) {
        openSupport(parent.getContext());
    }

    @Override
    public int getItemCount() {
        // 加2, 1个header, 1个footer
        itemCount = items.size() + 2;
        // Each call also refreshes the cached count. For example, 6 price options give 8 rows with
        // the footer at position 7. An empty list gives 2 rows: header at 0 and footer at 1.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the header wins even if itemCount is 1.
        if (position == 0) {
            return Holder.TYPE_HEADER;
        }
        if (position == itemCount - 1) {
            return Holder.TYPE_FOOTER;
        }
        return Holder.TYPE_GAME_COIN;
    }

    private static class GameCoinHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView balanceView;

        public GameCoinHeaderHolder(View itemView) {
            super(itemView);
            balanceView = itemView.findViewById(R.id.game_coin_balance);
        }

        public void bindBalance(long balance) {
            // The balance is shown through CommonUtils.formatLong rather than as a raw number.
            balanceView.setText(CommonUtils.formatLong(balance));
        }
    }

    private static class GameCoinItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView coinCountView;
        private final TextView coinPriceView;
        private final TextView extraView;
        private final TextView labelView;
        private GameCoin gameCoin;
        /**
         * A weak reference, so a holder does not keep the listener alive. Once the listener is
         * collected, taps do nothing.
         */
        private WeakReference<OnExchangeListener> listenerRef;

        public GameCoinItemHolder(View itemView, OnExchangeListener l) {
            super(itemView);
            itemView.setOnClickListener(this);
            coinCountView = itemView.findViewById(R.id.game_coin_count);
            coinPriceView = itemView.findViewById(R.id.game_coin_price);
            extraView = itemView.findViewById(R.id.game_coin_extra);
            labelView = itemView.findViewById(R.id.game_coin_label);
            listenerRef = new WeakReference<>(l);
        }


        @SuppressLint("SetTextI18n")
        public void bind(GameCoin gameCoin) {
            this.gameCoin = gameCoin;
            // First-purchase options show firstValue with the G_Coin_toast7 label. Other options
            // show value with G_Coin_toast8. In both cases a value of 0 or less hides the label
            // and the extra line.
            if (gameCoin.getFirstBuy()) {
                if (gameCoin.getFirstValue() > 0) {
                    labelView.setVisibility(View.VISIBLE);
                    // The label shows the total as a percentage of the base amount. For example,
                    // firstValue 0.5 gives (0.5 + 1) * 100 = 150, and a % sign is appended after
                    // the formatted string.
                    String firstValue = String.valueOf((int)((gameCoin.getFirstValue() + 1) * 100));
                    labelView.setText(labelView.getResources().getString(R.string.G_Coin_toast7,firstValue)+"%");
                    // The bonus is the base coin amount times the rate, truncated to int. For
                    // example, 1000 coins at 0.5 gives +500.
                    extraView.setText("+" + CommonUtils.formatInt((int) (gameCoin.getGameCoin() * gameCoin.getFirstValue())));
                    extraView.setVisibility(View.VISIBLE);
                } else {
                    // The views must be hidden explicitly because a recycled holder may still show
                    // a label from an earlier bind.
                    labelView.setVisibility(View.GONE);
                    extraView.setVisibility(View.GONE);
                }
            } else {
                if (gameCoin.getValue() > 0) {
                    labelView.setVisibility(View.VISIBLE);
                    String value = String.valueOf((int)((gameCoin.getValue() + 1) * 100));
                    labelView.setText(labelView.getResources().getString(R.string.G_Coin_toast8,value)+"%");
                    extraView.setText("+" + CommonUtils.formatInt((int) (gameCoin.getGameCoin() * gameCoin.getValue())));
                    extraView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                    extraView.setVisibility(View.GONE);
                }
            }

            // Coin count and price are set on every bind, whatever bonus branch ran.
            coinCountView.setText(CommonUtils.formatInt(gameCoin.getGameCoin()));
            coinPriceView.setText(CommonUtils.formatInt(gameCoin.getBbCoin()));
        }

        @Override
        public void onClick(View v) {
            if (listenerRef != null && listenerRef.get() != null) {
                // Passes the GameCoin from the most recent bind, so the listener gets the option
                // currently shown in this row.
                listenerRef.get().onExchange(gameCoin);
            }
        }
    }

    /**
     * View type ids used by both getItemViewType and onCreateViewHolder. They must stay distinct.
     */
    private static class Holder {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_GAME_COIN = 2;
        private static final int TYPE_FOOTER = 3;
    }

    public interface OnExchangeListener {
        void onExchange(GameCoin gameCoin);
    }
}
