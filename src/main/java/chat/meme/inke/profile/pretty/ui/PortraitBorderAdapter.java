/*
 * Lists decoration borders, with one kind of row per adapter. setViewType picks the layout for
 * every row, setData supplies the items and the id that is switched on, and each row's toggle
 * reports to the OnEnterAdapterListener. The caller then calls updateSelection to move the single
 * selected id. Portrait rows also show the current user's portrait inside the border and an
 * optional tag, while live rows show only image, title and end date.
 */
package chat.meme.inke.profile.pretty.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PortraitBorderAdapter extends RecyclerView.Adapter {
    /**
     * Same value for every row: 6 picks the portrait layout, 4 the live layout, and any other
     * value gives blank rows.
     */
    private int viewType;

    private List<PrettyCanUseResponse.PortraitBorderResourceData> borderList = new ArrayList<>();
    private OnEnterAdapterListener listener;
    /**
     * Only one border counts as switched on: the row whose id equals this value. It starts at -1,
     * and un-toggling sets it to 0.
     */
    private int selectedId = -1;

    /**
     * list must be non-null. The old items are cleared and all rows are redrawn.
     */
    public void setData(List<PrettyCanUseResponse.PortraitBorderResourceData> list, int id) {
        if (borderList == null) {
            borderList = new ArrayList<>();
        }
        this.selectedId = id;
        borderList.clear();
        borderList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * For example, with selectedId 3, updateSelection(5, true) sets it to 5 and redraws the row
     * with id 3 so its toggle shows off. updateSelection(5, false) sets it to 0 and redraws
     * nothing.
     */
    public void updateSelection(int id, boolean state) {
        int tempId = selectedId;
        if (!state) { // Un-toggle
            selectedId = 0;
        } else { // Toggle
            selectedId = id;
        }
        if (state) {
            try {
                int spos = borderList.size();
                for (int i = 0; i < spos; i++) {
                    PrettyCanUseResponse.PortraitBorderResourceData data = borderList.get(i);
                    if (data != null && data.id == tempId) {
                        notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
                // If the scan throws, every row is redrawn instead.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checks the adapter-wide viewType, so rows of any other type are EmptyViewHolder and get
        // nothing bound.
        if (viewType == 6) {
            ((PortraitBorderViewHolder) holder).bind(position);
        } else if (viewType == 4) {
            ((LiveBorderViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pretty_portrait_border, parent, false);
            return new PortraitBorderViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_live_border, parent, false);
            return new LiveBorderViewHolder(view);
        }
        // Fallback for a viewType other than 6 or 4: a plain, empty View.
        View view = new View(parent.getContext());
        return new EmptyViewHolder(view);
    }

    public void setListener(OnEnterAdapterListener listener) {
        this.listener = listener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return borderList.size();
    }

    /**
     * Returns the adapter-wide type, which onCreateViewHolder then receives as its viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public class PortraitBorderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pretty_tag_tv)
        TextView tagTv;

        @BindView(R.id.item_pretty_decote_border_view)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.item_pretty_decote_portrait_view)
        MeMeDraweeView mPortraitView;
        @BindView(R.id.item_pretty_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_toggle)
        CustomToggleView toggleView;

        public PortraitBorderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Hides the border image when pic3 is empty. The portrait always loads from the current
         * user's profile, and the end date shows unless the border is permanent.
         */
        public void bind(int pos) {
            final PrettyCanUseResponse.PortraitBorderResourceData border = borderList.get(pos);
            if (TextUtils.isEmpty(border.pic3)) {
                meMeDraweeView.setVisibility(View.INVISIBLE);
            } else {
                meMeDraweeView.setVisibility(View.VISIBLE);
                ImageLoader.with(meMeDraweeView).placeholder(R.drawable.bg_medal_place).load(border.pic3);
            }
            ImageLoader.with(mPortraitView).load(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());
            titleView.setText(border.getLocalizedDescription());

            if (border.isForever()) {
                timeView.setText(R.string.medal_permanent);
            } else {
                // The 1000L makes the product a long.
                timeView.setText(
                    BaseApplication.getAppContext()
                        .getString(R.string.dressup_time,
                            DateUtils2.formatTimestampIfSet(border.endTime * 1000L, "yyyy/MM/dd")));
            }

            timeView.setVisibility(View.VISIBLE);
            // The listener is removed before the toggle is restored, so a recycled holder cannot
            // report this state change for its old border.
            toggleView.setOnToggleChanged(null);
            toggleView.setToggleOn(selectedId == border.id);
            toggleView.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean toggleOn) {
                    if (listener != null) {
                        listener.onClickUseToChange(border.id, toggleOn);
                    }
                }
            });

            // The tag shows only when labelDesc is set and getTag returns a non-empty string;
            // otherwise it is hidden.
            if (border.labelDesc != null) {
                String tag = border.getTag();
                if (TextUtils.isEmpty(tag)) {
                    tagTv.setVisibility(View.GONE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                    tagTv.setText(tag);
                }
            } else {
                tagTv.setVisibility(View.GONE);
            }
        }
    }

    public class LiveBorderViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_pretty_decorate_view)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.item_pretty_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_toggle)
        CustomToggleView customToggle;

        public LiveBorderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Like the portrait row, but without the user's portrait, placeholder or tag. The date
         * line always formats endTime, even for permanent items.
         */
        public void bind(int pos) {
            final PrettyCanUseResponse.PortraitBorderResourceData border = borderList.get(pos);

            if (TextUtils.isEmpty(border.pic3)) {
                meMeDraweeView.setVisibility(View.INVISIBLE);
            } else {
                meMeDraweeView.setVisibility(View.VISIBLE);
                ImageLoader.with(meMeDraweeView).load(border.pic3);
            }

            titleView.setText(border.getLocalizedDescription());
            timeView.setText(
                BaseApplication.getAppContext()
                    .getString(R.string.dressup_time,
                        DateUtils2.formatTimestampIfSet(border.endTime * 1000L, "yyyy/MM/dd")));

            timeView.setVisibility(View.VISIBLE);

            // Same reset order as the portrait row: listener off, then state set from selectedId,
            // then a new listener for this border.
            customToggle.setOnToggleChanged(null);
            customToggle.setToggleOn(selectedId == border.id);
            customToggle.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean toggleOn) {
                    if (listener != null) {
                        listener.onClickUseToChange(border.id, toggleOn);
                    }
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
