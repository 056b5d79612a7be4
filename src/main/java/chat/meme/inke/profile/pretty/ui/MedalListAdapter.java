/*
 * Shows the user's medals as a grid with a full-width count header on top. setMedals replaces the
 * list and the total shown in the header. The adapter reports one extra item for the header, so
 * adapter position p maps to list index p - 1. Each medal row formats its validity or acquisition
 * time, then looks up the icon and title in the preloaded medal map. Tapping a row opens the medal
 * detail page with that medal id.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.profile.pretty.model.MedalResponseData;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.click.ThrottledClickListener;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import pretty.PrettyPreloadManager;

public class MedalListAdapter extends RecyclerView.Adapter {

    /**
     * Distinct view-type tags; only position 0 uses the header type.
     */
    private final int headerViewType = 0x111;
    private final int medalViewType = 0x112;

    private List<MedalResponseData> medals = new ArrayList<>();
    /**
     * Passed in separately from the list, so the header shows the caller's total rather than the
     * list size.
     */
    private int medalCount = 0;

    public void setMedals(List<MedalResponseData> medals, int medalCount) {
        // A null or empty list is ignored, so the previous medals and count stay on screen.
        if (medals == null || medals.isEmpty()) return;
        if (this.medals != null && !this.medals.isEmpty()) this.medals.clear();
        this.medals.addAll(medals);
        this.medalCount = medalCount;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No header without medals: an empty list shows nothing at all.
        if (medals.isEmpty()) return 0;
        // Example: 5 medals give 6 items, with the header at 0 and the medals at 1 to 5.
        return medals.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes 2 spans, the full width of the two-column grid; each medal
                    // takes one.
                    if (getItemViewType(position) == headerViewType) return 2;
                    else return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The medal branch reads position - 1 to skip the header.
        if (type == headerViewType) {
            ((HeaderViewHolder) holder).bind();
        } else if (type == medalViewType) {
            ((MedalViewHolder) holder).bind(medals.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_list_medal, parent, false);
            return new MedalViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerViewType : medalViewType;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        ImageView leftView;
        ImageView rightView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.header_medal_count_txt);
            leftView = itemView.findViewById(R.id.medal_left_view);
            rightView = itemView.findViewById(R.id.medal_right_view);
        }

        public void bind() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();

            int dp12 = DisplayUtil.dpToPx(12f);

            // Offsets of the two side images depend on the count's size. With 1000 or more, the
            // left image gets a 10dp top margin and the right image a 10dp left margin. From 100
            // to 999, only the shared 12dp bottom margin is set. Below 100, both get a -5dp margin
            // toward the count.
            if (medalCount >= 1000) {
                int dp10 = DisplayUtil.dpToPx(10f);

                layoutParams.setMargins(0, dp10, 0, dp12);
                rightLayoutParams.setMargins(dp10, 0, 0, dp12);
            } else if (medalCount >= 100) {
                layoutParams.setMargins(0, 0, 0, dp12);
                rightLayoutParams.setMargins(0, 0, 0, dp12);
            } else {
                int margin = -DisplayUtil.dpToPx(5f);
                layoutParams.setMargins(0, 0, margin, dp12);
                rightLayoutParams.setMargins(margin, 0, 0, dp12);
            }
            countView.setText(String.valueOf(medalCount));
        }
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {

        MeMeDraweeView iconView;

        TextView timeView;

        TextView titleView;

        public MedalViewHolder(View itemView) {
            super(itemView);

            iconView = (MeMeDraweeView) itemView.findViewById(R.id.medal_icon_view);
            timeView = itemView.findViewById(R.id.medal_time_view);
            titleView = itemView.findViewById(R.id.medal_title_view);
        }

        public void bind(final MedalResponseData medal) {
            // Permanent medals show a fixed label. Otherwise a set end time gives a yy.MM.dd range
            // from acquisition to end, and no end time shows only the acquisition date.
            if (medal.isForever()) timeView.setText(R.string.medal_permanent);
            else {
                if (medal.endTime > 0L) {
                    // Times are stored in seconds and multiplied by 1000L to milliseconds; the
                    // long literal keeps the product from overflowing int.
                    timeView.setText(itemView.getContext().getString(R.string.valid_until_time, DateUtils2.formatTimestampIfSet(medal.obtainTime * 1000L, "yy.MM.dd") + "-" + DateUtils2.formatTimestampIfSet(medal.endTime * 1000L, "yy.MM.dd")));
                } else {
                    timeView.setText(itemView.getContext().getString(R.string.acquisitiontime, DateUtils2.formatTimestampIfSet(medal.obtainTime * 1000L, "yyyy/MM/dd")));
                }
            }

            // Without preload data only the placeholder icon is set; the title and click listener
            // are cleared.
            titleView.setText(null);
            itemView.setOnClickListener(null);
            if (PrettyPreloadManager.getInstance().getMedalMap() == null || PrettyPreloadManager.getInstance().getMedalMap().isEmpty()) {
                ImageLoader.with(iconView).loadResource(R.drawable.bg_medal_place);
                return;
            }

            PrettyPreLoadData.MedalData data = PrettyPreloadManager.getInstance().getMedalMap().get(medal.medalid);
            // For an id missing from the preload map, only the time text and placeholder icon are bound.
            if (data == null) {
                ImageLoader.with(iconView).loadResource(R.drawable.bg_medal_place);
                return;
            }

            ImageLoader.with(iconView).placeholder(R.drawable.bg_medal_place).load(data.iconUrl);
            titleView.setText(data.getLocalizedDescription2());
            // The captured medal supplies the id stored under "medalId", which MedalDetailFragment
            // reads in onInitialize.
            itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("medalId", medal.medalid);
                    WrapperNavigator.startWrapper(itemView.getContext(), bundle, MedalDetailFragment.class.getName());
                }
            }));
        }
    }
}
