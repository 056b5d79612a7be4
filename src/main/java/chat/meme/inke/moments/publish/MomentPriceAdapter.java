/*
 * Offers a single-choice list of coin prices. The adapter copies the prices it is given, and a
 * SparseBooleanArray keyed by adapter position records which row is checked. A tap clears the
 * first checked entry and rebinds that row, marks the tapped row, and reports its price to
 * OnPriceCheckedListener.
 */
package chat.meme.inke.moments.publish;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class MomentPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A copy, so later changes to the caller's list do not show here.
     */
    private final List<Integer> prices = new ArrayList<>();

    /**
     * Cleared rows keep a false entry, so the size() and keyAt scan in onClick can pass over false
     * keys.
     */
    private final SparseBooleanArray selected = new SparseBooleanArray();

    private OnPriceCheckedListener listener;

    public MomentPriceAdapter(List<Integer> prices) {
        this.prices.addAll(prices);
    }

    @NonNull
    @Override
    public PriceVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PriceVH(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_publish_moments_coin,
                parent,
                false));
    }

    public void setOnPriceCheckedListener(OnPriceCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.prices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PriceVH) holder).bind(this.prices.get(position), position);
    }

    public class PriceVH extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView priceView;
        /**
         * The position saved at bind time, used both as the selection key and for the price
         * lookup.
         */
        private int position;

        public PriceVH(@NonNull View view) {
            super(view);
            this.priceView = view.findViewById(R.id.item_coin_view);
            view.setOnClickListener(this);
        }

        void bind(Integer price, int position) {
            this.position = position;
            // SparseBooleanArray.get returns false for positions never selected.
            itemView.setSelected(MomentPriceAdapter.this.selected.get(position));
            // A null price shows as empty text.
            this.priceView.setText(price == null ? "" : String.valueOf(price));
        }

        @Override
        public void onClick(View view) {
            int size = MomentPriceAdapter.this.selected.size();
            // For example, with selected {0:false, 2:true}, tapping row 4 sets key 2 to false and
            // rebinds row 2 as unchecked, then puts 4:true. The break works because at most one
            // entry is true.
            for (int i = 0; i < size; i++) {
                int key = MomentPriceAdapter.this.selected.keyAt(i);
                if (MomentPriceAdapter.this.selected.get(key)) {
                    MomentPriceAdapter.this.selected.put(key, false);
                    notifyItemChanged(key);
                    break;
                }
            }
            // The tapped row is marked directly instead of being rebound.
            itemView.setSelected(true);
            MomentPriceAdapter.this.selected.put(position, true);
            if (listener != null) {
                listener.onPriceCheck(prices.get(this.position));
            }
        }
    }

    interface OnPriceCheckedListener {
        void onPriceCheck(int price);
    }
}
