/*
 * Shows a list of integer chat prices as tappable rows, each with a text and an icon, and keeps
 * one chosen price in selected. The owner passes the prices and the initial value to the
 * constructor, can switch all rows on or off with setEnabled, and reads the choice back through
 * getSelected. Binding compares each row's price to selected for its highlight. A tap while online
 * stores that price, rebinds all rows and then calls the OnPayModifyListener.
 */
package chat.meme.inke.im.paid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

/**
 * Business: 付费聊天价格
 */
public class IMPayPriceAdapter extends RecyclerView.Adapter {
    private List<Integer> prices = new ArrayList<>();
    /**
     * Compared by value against prices, so duplicate prices are highlighted together and a value
     * missing from the list highlights nothing.
     */
    private int selected;
    /**
     * Disabling hides the highlight without clearing selected, so re-enabling shows the same
     * choice again.
     */
    private boolean enabled = true;
    private OnPayModifyListener payModifyListener;

    public IMPayPriceAdapter(List<Integer> prices, int selected) {
        this.prices = prices;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public int getSelected() { return selected; }

    public void setPayModifyListener(OnPayModifyListener payModifyListener) {
        this.payModifyListener = payModifyListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bind is never reached.
        return prices == null ? 0 : prices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        PriceViewHolder holder = (PriceViewHolder) viewHolder;
        holder.bind(i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_paid_price, viewGroup, false);
        return new PriceViewHolder(view);
    }

    public class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView priceText;
        ImageView priceIcon;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.item_pay_chat_price_txt_view);
            priceIcon = itemView.findViewById(R.id.item_pay_chat_price_icon_view);
        }

        public void bind(int positon) {
            // Final so the listener below records the price shown at bind time, for example 50 for
            // a row showing 50.
            final int price = prices.get(positon);
            priceText.setText(CommonUtils.formatInt(price));
            if (!enabled) {
                itemView.setSelected(false);
            } else {
                if (price == selected) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
            itemView.setEnabled(enabled);
            // The text and the icon follow the row's enabled state so the whole item shows as
            // inactive together.
            priceText.setEnabled(enabled);
            // One drawable is shown while enabled and another while disabled.
            priceIcon.setImageResource(enabled ? R.drawable.src_paid_chat_price : R.drawable.cmn_bbmoney_middle_d);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the tap only shows a toast and returns before changing
                    // selected.
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected = price;
                    // Rebinds every row so the old highlight clears and the new one appears.
                    notifyDataSetChanged();
                    // Notified last, once selected already holds the new price.
                    if (payModifyListener != null) {
                        payModifyListener.onModifyPayChatConfig();
                    }
                }
            });
        }
    }
}
