/*
 * Shows a list of text entries as RecyclerView rows, each with its own optional background color.
 * setItems copies entries into an adapter-owned list. Each RankHolder reads that list by position
 * when bound. Every row inflates the same layout, and its holder keeps the layout's original
 * background so that a recycled row can be reset before it is recolored.
 */
package chat.meme.inke.operate_activity.room_view.hour_rank;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import app.text.PlainTextContent;

public class HourRankAdapter extends RecyclerView.Adapter {
    private List<PlainTextContent> items;

    /**
     * Null or empty input is ignored, with no refresh, so passing an empty list never clears rows
     * already shown; any other list replaces the contents and redraws every row.
     */
    public void setItems(List<PlainTextContent> items) {
        // The list is created lazily, so getItemCount reports 0 until the first non-empty
        // setItems.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null && !items.isEmpty()) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_rtm_status_left_top_view, parent, false);
        return new RankHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RankHolder rankHolder = (RankHolder) holder;
        rankHolder.bind(position);
    }

    /**
     * Inner rather than static so bind can read the enclosing adapter's items list directly.
     */
    public class RankHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_rtm_left_title_view)
        TextView textView;

        private final Drawable defaultBackground;

        public RankHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Captured once, right after binding, before any item color is applied, so it is
            // always the layout's own background.
            defaultBackground = textView.getBackground();
        }

        public void bind(int position) {
            PlainTextContent item = items.get(position);
            // A null entry returns before any view is touched, so a recycled row keeps the
            // previous item's text and background.
            if (item == null) {
                return;
            }
            textView.setText(item.content);
            // Color.parseColor throws IllegalArgumentException on a format it does not accept.
            // Catching it leaves the row on its default background instead of failing the bind.
            textView.setBackground(defaultBackground);
            // The reset to the layout background above must come first, or a recycled row would
            // keep an earlier item's color when this item has none or an unparseable one; only
            // values starting with "#" are parsed, e.g. "#FF0000" gives a red row while an empty
            // string leaves the default.
            if (!TextUtils.isEmpty(item.color) && item.color.startsWith("#")) {
                try {
                    textView.setBackground(new ColorDrawable(Color.parseColor(item.color)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
