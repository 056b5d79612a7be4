/*
 * Lists medals with an optional header row showing a total count and an optional footer row, and
 * opens a ShowMedalDialog when a medal is tapped. Rows run header first, then medals, then footer.
 * getItemCount recomputes headerCount and itemCount, which getItemViewType and onBindViewHolder
 * use to map a position to a row type and a medal index. medalCount is refreshed only by
 * setTotalMedalCount, so no medal rows appear until that has been called. The dialog flag, share
 * flag and level given to the constructor pass to each medal holder and from there to the dialog.
 */
package chat.meme.inke.achievement.medal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.view.ShowMedalDialog;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import model.MedalInfo;

import java.util.ArrayList;

public class AchievementMedalAdapter extends RecyclerView.Adapter {
    private static final int ITEM_VIEW_HEADER = 1;
    private static final int ITEM_VIEW_FOOTER = 2;
    private static final int ITEM_VIEW_MEDAL = 3;

    /**
     * Kept by reference. A medal's index in it is its adapter position minus headerCount.
     */
    private final ArrayList<MedalInfo> medals;
    private int totalMedalCount;
    /**
     * Number of medal rows shown. It stays 0 until setTotalMedalCount reads medals.size().
     */
    private int medalCount;

    public AchievementMedalAdapter(ArrayList<MedalInfo> medals, boolean allowDialog, boolean allowShare, int pLevel) {
        this.medals = medals;
        this.allowDialog = allowDialog;
        this.allowShare = allowShare;
        this.medalLevel = pLevel;
    }

    /**
     * Also takes the current size of medals, so the list must be filled before this call. The
     * header total can differ from the number of rows listed.
     */
    public void setTotalMedalCount(int totalMedalCount) {
        this.totalMedalCount = totalMedalCount;
        this.medalCount = medals == null ? 0 : medals.size();
        notifyDataSetChanged();
    }

    private boolean allowDialog;
    private boolean hasFooter;
    private boolean hasHeader;
    private boolean allowShare;
    private int medalLevel;

    /**
     * Both are only as current as the last getItemCount call.
     */
    private int itemCount;
    private int headerCount;

    @Override
    public int getItemCount() {
        // For example, with a header, a footer and 4 medals, headerCount is 1 and itemCount is 6.
        // Position 0 is the header, 1 to 4 are medals, and 5 is the footer.
        headerCount = hasHeader ? 1 : 0;
        itemCount = headerCount + (hasFooter ? 1 : 0) + medalCount;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return ITEM_VIEW_HEADER;
        }

        if (hasFooter) {
            // With a footer but no header and no medals, position 0 is the footer.
            if (position == itemCount - 1) {
                return ITEM_VIEW_FOOTER;
            }
        }

        return ITEM_VIEW_MEDAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        if (viewType == ITEM_VIEW_MEDAL) {
            MedalItemHolder medalItemHolder = (MedalItemHolder) holder;
            // For example, with a header, position 3 binds medals.get(2). Footer rows bind
            // nothing.
            MedalInfo medalInfo = medals.get(position - headerCount);
            medalItemHolder.bind(medalInfo);
        } else if (viewType == ITEM_VIEW_HEADER) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.setTotalCount(totalMedalCount);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ITEM_VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_medal_header,
                    parent, false);
            return new HeaderHolder(view);
        } else if (viewType == ITEM_VIEW_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_medal_footer,
                    parent, false);
            return new FooterHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_medal,
                    parent, false);
            return new MedalItemHolder(view, allowDialog, allowShare, medalLevel);
        }

    }

    /**
     * Neither setter notifies the adapter, so both should be called before the list is attached or
     * followed by a data change.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    private static class MedalItemHolder extends RecyclerView.ViewHolder {
        private final MeMeDraweeView iconView;
        private final TextView nameView;
        private final TextView countView;
        private final MeMeDraweeView centerIconView;
        private boolean allowDialog;
        private boolean allowShare;
        private int medalLevel;

        public MedalItemHolder(View itemView, boolean allowDialog, boolean allowShare, int medalLevel) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_achievement_medal_iv);
            centerIconView = itemView.findViewById(R.id.item_achievement_medal_center);
            nameView = itemView.findViewById(R.id.item_achievement_medal_name);
            countView = itemView.findViewById(R.id.item_achievement_medal_count);
            this.allowDialog = allowDialog;
            this.allowShare = allowShare;
            this.medalLevel = medalLevel;
        }


        public void bind(final MedalInfo medal) {
            ImageLoader.with(iconView).scaleType(ScalingUtils.ScaleType.CENTER_INSIDE).load(medal.getIconUrl());

            if (!TextUtils.isEmpty(medal.getCenterIconUrl())) {
                centerIconView.setVisibility(View.VISIBLE);
                ImageLoader.with(centerIconView).scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .load(medal.getCenterIconUrl());
            } else {
                centerIconView.setVisibility(View.GONE);
            }

            String name = medal.getName();
            nameView.setText(name);
            // Medal 45 shows Honor_completed_times3 once its count reaches its total and startnow
            // before that; it never shows a per-count text. Any other medal shows its count once
            // completed, for example count 3 fills Honor_completed_times with 3, and startnow
            // before that.
            if ((medal.getId() == 45L) && (medal.getCount() >= medal.getTotalCount())) {
                String text = itemView.getResources().getString(R.string.Honor_completed_times3);
                countView.setText(text);
            } else {
                if (medal.getId() != 45L && medal.isCompleted()) {
                    String text = itemView.getResources().getString(R.string.Honor_completed_times, String.valueOf(medal.getCount()));
                    countView.setText(text);
                } else {
                    countView.setText(R.string.startnow);
                }
            }

            // A fresh listener is set on every bind, so a recycled row opens the dialog for the
            // medal it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = ContextUtils.getActivity(v.getContext());
                    // No dialog opens while the host activity is finishing. If no activity is
                    // found from the context, the dialog still opens.
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }

                    ShowMedalDialog dialog = new ShowMedalDialog(v.getContext(), medal, allowDialog, allowShare, medalLevel);
                    dialog.show();
                }
            });
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextView totalCountView;

        public HeaderHolder(View itemView) {
            super(itemView);
            totalCountView = itemView.findViewById(R.id.item_achievement_medal_total_count);
        }

        public void setTotalCount(int totalCount) {
            totalCountView.setText(String.valueOf(totalCount));
        }
    }
}
