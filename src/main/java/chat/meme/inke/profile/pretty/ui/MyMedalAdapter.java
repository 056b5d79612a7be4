/*
 * Lists the user's medals with an on/off toggle and a pin button on each row. setData fills in the
 * rows, the ids currently in use and the usage info for each medal. Toggle and pin taps go to the
 * OnEnterAdapterListener, and the caller reports results back through updateSelection and
 * setTopMedal. Only medals found in the usage map can be toggled, and the rest show as
 * unavailable.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import toast.ToastUtils;

public class MyMedalAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; bind indexes into this list by adapter position.
     */
    private List<PrettyPreLoadData.MedalData> medalList = new ArrayList<>();
    private OnEnterAdapterListener listener;
    /**
     * Ids of the medals switched on. setData replaces this with the caller's own list object, so
     * the adds and removes in updateSelection change that list too.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Id of the pinned medal. topState is 1 while this id is positive and 0 otherwise.
     */
    private int topMedalId;
    private int topState = 0;

    /**
     * Maps each medal id to its usage data; a medal missing from this map is shown as unavailable.
     */
    private LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> useInfoMap;

    /**
     * list must be non-null. map must be non-null before any row binds, because bind calls
     * containsKey on it. medalList is cleared and refilled rather than replaced, and then every
     * row is redrawn.
     */
    public void setData(List<PrettyPreLoadData.MedalData> list, List<Integer> list2,
        LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> map) {
        if (medalList == null) {
            medalList = new ArrayList<>();
        } else {
            medalList.clear();
        }
        this.selectedIds = list2;
        this.useInfoMap = map;
        medalList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds medalId when state is true, skipping duplicates, or removes it when false. Then it
     * redraws the first row with that id.
     */
    public void updateSelection(Integer medalId, boolean state) {
        if (state) {
            if (!selectedIds.contains(medalId)) {
                selectedIds.add(medalId);
            }
        } else {
            try {
                // Passing the Integer object calls remove(Object), so the id value is removed, not
                // the element at that index.
                selectedIds.remove(medalId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cancel top when un-toggle
            if (medalId == topMedalId) {
                setTopMedal(-1);
            }
        }
        // Linear scan that redraws only the first row whose medal id matches; if no row matches,
        // nothing is redrawn.
        int spos = medalList.size();
        for (int i = 0; i < spos; i++) {
            if (medalList.get(i).medalId == medalId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the pinned medal; a positive id marks a medal as pinned.
     */
    public void setTopMedal(int medalId) {
        topMedalId = medalId;

        // For example, setTopMedal(-1) gives topState 0, so a pin tap on any row then asks to pin.
        // This method does not redraw any rows itself.
        topState = medalId > 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_medal, parent, false);
        return new MedalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return medalList.size();
    }

    public void setListener(OnEnterAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MedalViewHolder) holder).bind(position);
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.item_pretty_medal_view)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.item_pretty_medal_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_medal_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_medal_use_view)
        TextView useView;

        @BindView(R.id.up_btn)
        ImageView mImageView;
        @BindView(R.id.item_pretty_toggle)
        CustomToggleView mToggleView;

        public MedalViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets every view's state on each call, because a recycled holder may still carry the
         * previous row's visibility, text and toggle.
         */
        public void bind(int pos) {
            final PrettyPreLoadData.MedalData medal = medalList.get(pos);

            ImageLoader.with(meMeDraweeView).placeholder(R.drawable.bg_medal_place).load(medal.iconUrl);
            titleView.setText(medal.getLocalizedDescription2());

            // Removes the old listener first, so setting the toggle state below cannot reach a
            // listener tied to the holder's previous medal.
            mToggleView.setOnToggleChanged(null);
            // A usable medal shows its end date or "permanent" and hides the unavailable label.
            // Its pin button shows only while the medal is switched on.
            if (useInfoMap.containsKey(medal.medalId)) {
                if (useInfoMap.get(medal.medalId).isForever()) {
                    timeView.setText(R.string.medal_permanent);
                } else {
                    timeView.setText(
                        BaseApplication.getAppContext()
                            .getString(R.string.dressup_time,
                                DateUtils2.formatTimestampIfSet(useInfoMap.get(medal.medalId).endTime * 1000L,
                                    "yyyy/MM/dd")));
                }

                timeView.setVisibility(View.VISIBLE);
                useView.setVisibility(View.INVISIBLE);

                mToggleView.setVisibility(View.VISIBLE);
                if (selectedIds != null && selectedIds.contains(medal.medalId)) {
                    mToggleView.setToggleOn(true);
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mToggleView.setToggleOn(false);
                    mImageView.setVisibility(View.GONE);
                }
            } else {
                // An unusable medal shows no date, a disabled unavailable label, and neither the
                // toggle nor the pin button.
                timeView.setVisibility(View.INVISIBLE);
                useView.setText(R.string.dressup_status_unavailable);

                mImageView.setVisibility(View.GONE);

                useView.setVisibility(View.VISIBLE);
                useView.setEnabled(false);

                mToggleView.setVisibility(View.GONE);
                mToggleView.setToggleOn(false);
            }

            // Only the pinned medal's row gets the selected pin drawable.
            if (medal.medalId == topMedalId) {
                mImageView.setImageResource(R.drawable.beauty_btn_top_s);
            } else {
                mImageView.setImageResource(R.drawable.beauty_btn_top_n);
            }

            mToggleView.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean toggleOn) {
                    if (listener != null) {
                        listener.onClickUseToChange(medal.medalId, toggleOn);
                    }
                }
            });

            mImageView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {

                        // With a pin set, tapping the pinned row asks to unpin it, and tapping any
                        // other row only shows a toast. With no pin set, the tap asks to pin this
                        // medal, unless its id already equals topMedalId.
                        if (topState > 0) {
                            if (medal.medalId == topMedalId) { // already set as top
                                listener.onClickTop(medal.medalId, false);
                            } else {
                                ToastUtils.makeText(StreamingApplication.getInstance(),
                                    StreamingApplication.getInstance().getString(R.string.pin_bagde2),
                                    Toast.LENGTH_SHORT).show();
                            }
                        } else { // none set as top
                            if (medal.medalId == topMedalId) {
                                listener.onClickTop(medal.medalId, false);
                            } else {
                                listener.onClickTop(medal.medalId, true);
                            }
                        }
                    }
                }
            }));
        }
    }
}
