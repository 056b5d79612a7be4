/*
 * Lists countries in a RecyclerView, one title row per entry, and hands the tapped country to a
 * Listener. The adapter keeps the caller's list itself rather than a copy. getItemCount and
 * onBindViewHolder therefore read whatever that list holds at the moment, and the caller must
 * notify the adapter after changing it.
 */
package chat.meme.inke.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.RedPackExtra;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryInfoHolder> {

    private final List<RedPackExtra.Country> items;
    private final Listener listener;

    public CountryCodeAdapter(List<RedPackExtra.Country> items , Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CountryInfoHolder holder, int position) {
        final RedPackExtra.Country country = items.get(position);
        // A null entry returns before any setter runs, so a recycled holder keeps the text and
        // click listener from its previous binding.
        if (country == null){
            return;
        }
        // When the feature check is true, the TW, HK and MO codes get a label built by
        // formatWithNumber with a fixed suffix. The app language picks which suffix: exactly
        // "zh-tw" gets the first one, any other language gets the second.
        if(AppUtils.isFeatureDisabled() && (TextUtils.equals(country.isoCode , "TW")
                || TextUtils.equals(country.isoCode , "HK") || TextUtils.equals(country.isoCode , "MO"))) {
            if("zh-tw".equals(LocaleHelper.getAppLanguage())) {
                holder.titleView.setText(country.formatWithNumber("中國"));
            } else {
                holder.titleView.setText(country.formatWithNumber(",China"));
            }
        } else {
            holder.titleView.setText(country.getDisplayName());
        }
        // The listener is set on every bind so that it captures this position's country, which
        // replaces the one left on a reused row.
        holder.itemView.setOnClickListener((view)-> handleItemClick(country, view));
    }

    @Override
    public CountryCodeAdapter.CountryInfoHolder onCreateViewHolder(ViewGroup parent,
                                                                          int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_code_item, parent, false);
        return new CountryCodeAdapter.CountryInfoHolder(view);
    }

    private void handleItemClick(final RedPackExtra.Country country, final View view) {
        // listener is not null-checked, so the adapter must be built with a non-null Listener or
        // the first tap throws.
        listener.onItemClick(country);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CountryInfoHolder  extends RecyclerView.ViewHolder  {

        /**
         * The id comes from the app's R, the same R class the generated binding reads, so the
         * two must stay in step.
         */
        @BindView(R.id.title)
        TextView titleView;


        public CountryInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface Listener {
        void onItemClick(RedPackExtra.Country country);
    }
}
