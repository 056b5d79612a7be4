/*
 * RecyclerView adapter that shows one row per account-binding item. Each AccountHolder takes its
 * icon and title from BindProviders by item type, and takes its button text, color and visibility
 * from the bound and primary flags. Taps are handed to an OnClickBindListener set by the owning
 * screen. The adapter owns its list and only appends to it. getAccounts returns that live list, so
 * the owner can change an item in place and then call notifyItemChanged.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bind.bean.AccountBindStateResp;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {

    private Context context;
    /**
     * Grows only through addAccounts. Each call appends, so passing the same items twice gives
     * duplicate rows.
     */
    private final List<AccountBindStateResp.AccountBindItem> accounts;
    private OnClickBindListener listener;

    AccountAdapter(Context context) {
        this.context = context;
        this.accounts = new ArrayList<>();

    }

    /**
     * Taps are dropped while no listener has been set.
     */
    private void notifyBindClick(AccountBindStateResp.AccountBindItem item, View view) {
        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountHolder holder, int position) {
        final AccountBindStateResp.AccountBindItem item = accounts.get(position);
        holder.bindAccount(item);
        View.OnClickListener itemClick = view -> notifyBindClick(item, view);
        // A bound phone row reacts to a tap anywhere on the row. Every other row reacts only to
        // its bind button.
        if (item.type == BindProviders.ProviderType.PHONE.id && item.bound) {
            holder.rootView.setOnClickListener(itemClick);
        } else {
            // Holders are recycled, so the row listener must be cleared. Otherwise a holder that
            // last showed a bound phone row would keep sending row taps for an old item.
            holder.rootView.setOnClickListener(null);
            holder.itemBind.setOnClickListener(itemClick);
        }
    }

    /**
     * A null list is ignored. An empty list still triggers a full refresh.
     */
    public void addAccounts(List<AccountBindStateResp.AccountBindItem> au) {
        if (au == null) {
            return;
        }
        accounts.addAll(au);
        notifyDataSetChanged();
    }

    @Nullable
    public List<AccountBindStateResp.AccountBindItem> getAccounts() {
        return accounts;
    }

    @NonNull
    @Override
    public AccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(context).inflate(R.layout.item_account_bind, parent, false));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void setOnClickBindListener(OnClickBindListener listener) {
        this.listener = listener;
    }

    interface OnClickBindListener {
        void onClick(AccountBindStateResp.AccountBindItem item);
    }

    class AccountHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_bind_btn)
        TextView itemBind;
        @BindView(R.id.bind_num)
        TextView bindNum;

        /**
         * Both colors are looked up once per holder and reused on every bind.
         */
        int secondaryColor;
        int brandColor;
        View rootView;

        AccountHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            secondaryColor = itemView.getContext().getResources().getColor(R.color.text_color_secondary);
            brandColor = itemView.getContext().getResources().getColor(R.color.brand_color);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Keeps at most the last four characters behind a fixed seven-star prefix. For example,
         * "123456789" has length 9, so idx is 5, giving "*******6789". "12" gives idx 0, so the
         * result is "*******12". Empty or null input returns "".
         */
        private String maskAccount(String param) {
            if (TextUtils.isEmpty(param)) {
                return "";
            }

            int mask = 4;
            String prefix = "*******";
            int idx = (param.length() - mask) > 0 ? (param.length() - mask) : 0;
            String sub = param.substring(idx);
            return prefix + sub;
        }

        void bindAccount(AccountBindStateResp.AccountBindItem item) {
            itemIcon.setImageResource(BindProviders.getIconRes(item.type));
            itemName.setText(BindProviders.getTitleRes(item.type));
            itemBind.setSelected(!item.bound);
            // Sets the text from bound, then primary items overwrite it with binding_in. The color
            // set below still follows bound only.
            itemBind.setText(item.bound ? R.string.binding_off : R.string.account_binding_on);
            itemBind.setText(item.isPrimary() ? context.getString(R.string.binding_in) : itemBind.getText());
            itemBind.setTextColor(item.bound ? secondaryColor : brandColor);

            // A bound phone hides the button and shows the masked number instead. Every other case
            // shows the button and hides the number.
            if (item.bound && item.type == BindProviders.ProviderType.PHONE.id) {
                itemBind.setVisibility(View.GONE);
                bindNum.setVisibility(View.VISIBLE);
                bindNum.setText(maskAccount(item.param));
            } else {
                itemBind.setVisibility(View.VISIBLE);
                bindNum.setVisibility(View.GONE);
            }
            rootView.setTag(item);
            itemBind.setTag(item);
        }
    }
}
