/*
 * Shows the voice reverb presets as a single-choice list and reports the chosen preset to an
 * OnReverbSettingListener. The constructor builds the options, adding the ones with indexes 2 and
 * 6 only when the current RTC engine is a ZegoRtcEngine. The adapter and every view holder share
 * one SparseBooleanArray keyed by adapter position. It starts with the position stored under
 * "last_checked_reverb" (default 0). On a click, the holder moves the true flag to its own
 * position and has the adapter redraw both rows through checkListener. It then passes the option's
 * index, not its position, to the listener.
 */
package chat.meme.inke.party.karaoke.reverb;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.rtc.RtcManager;
import app.util2.PreferenceStore2;

import chat.meme.videosdk.rtc.ZegoRtcEngine;

import com.chika.live.R;

import java.util.ArrayList;

public class ReverbAdapter extends RecyclerView.Adapter<ReverbAdapter.ReverbVH> {
    /**
     * Keyed by adapter position. After a click, deselected keys stay in the array with false, so
     * at most one key maps to true.
     */
    private final SparseBooleanArray selectedStates = new SparseBooleanArray(2);
    private final OnCheckStateChangeListener checkListener;
    private final OnReverbSettingListener listener;

    private final ArrayList<ReverbOption> items = new ArrayList<>();

    public ReverbAdapter(OnReverbSettingListener listener) {
        int last = PreferenceStore2.getInstance().getInt("last_checked_reverb", 0);
        selectedStates.put(last, true);
        this.listener = listener;

        // Some options are only offered by this engine
        boolean isStereoMode = RtcManager.getInstance().getCurrentEngine() instanceof ZegoRtcEngine;

        items.add(new ReverbOption(0, R.drawable.ic_party_k_border_origin, R.string.ktv_setting_original));
        items.add(new ReverbOption(1, R.drawable.ic_party_k_border_popular, R.string.ktv_setting_trend));
        if (isStereoMode) {
            items.add(new ReverbOption(2, R.drawable.ic_party_k_border_rb, R.string.ktv_setting_rb));
        }
        items.add(new ReverbOption(3, R.drawable.ic_party_k_border_ktv, R.string.ktv_setting_ktv));
        items.add(new ReverbOption(4, R.drawable.ic_party_k_border_luyinpeng, R.string.ktv_setting_studio));
        items.add(new ReverbOption(5, R.drawable.ic_party_k_border_yanchanghui, R.string.ktv_setting_concert));
        if (isStereoMode) {
            items.add(new ReverbOption(6, R.drawable.ic_party_k_border_litisheng, R.string.ktv_setting_stereo));
        }
        // Holders call refreshItem through this reference, because a static nested class cannot
        // call notifyItemChanged itself.
        checkListener = this::refreshItem;
    }

    private void refreshItem(int position) {
        // Skips -1 so that a missing position never reaches notifyItemChanged.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReverbVH holder, int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public ReverbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder receives the same selection array and listeners, so a click in one row can
        // clear the flag owned by another row.
        return new ReverbVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reverb_option, parent, false),
                listener, selectedStates, checkListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ReverbVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private final SparseBooleanArray checkedStates;
        private final OnReverbSettingListener listener;
        private final OnCheckStateChangeListener checkListener;
        /**
         * Set on each bind and used by onClick as the key into checkedStates. A recycled holder
         * therefore always acts for the row it last showed.
         */
        private int position;
        private ReverbOption option;

        public ReverbVH(@NonNull View view, OnReverbSettingListener listener,
                        SparseBooleanArray checkedStates, OnCheckStateChangeListener checkListener) {
            super(view);
            this.checkedStates = checkedStates;
            this.listener = listener;
            this.checkListener = checkListener;
            iconView = view.findViewById(R.id.reverb_item_iv);
            titleView = view.findViewById(R.id.reverb_item_tv);
            view.setOnClickListener(this);
        }

        void bind(ReverbOption option, int position) {
            this.position = position;
            this.option = option;

            // SparseBooleanArray.get returns false for keys never stored, so rows that were never
            // selected draw as unchecked.
            boolean checked = checkedStates.get(position);
            // A resource id of 0 removes the background, so the white ring shows only on the
            // selected row.
            itemView.setBackgroundResource(checked ? R.drawable.bg_circle_stroke_ffffff : 0);
            iconView.setImageResource(option.drawableRes);
            titleView.setText(option.titleRes);
            // Unselected titles use white with alpha b3, about 70% opacity.
            titleView.setTextColor(Color.parseColor(checked ? "#ffffff" : "#b3ffffff"));
        }

        @Override
        public void onClick(View v) {
            // If the listener refuses changes, the click is dropped before any selection state
            // changes.
            if (!listener.enableReverbChange()) {
                return;
            }
            // Finds the first key still mapped to true. For example, with position 1 selected, a
            // click on position 3 sets key 1 to false and redraws row 1. It then sets key 3 to
            // true, redraws row 3, and reports option 3's index.
            int checkedIndex = checkedStates.indexOfValue(true);
            if (checkedIndex != -1) {
                int preCheckedIndex = checkedStates.keyAt(checkedIndex);
                // Clicking the row that is already selected skips the clear step, so the row is
                // only redrawn and its index reported again.
                if (preCheckedIndex != position) {
                    checkedStates.put(preCheckedIndex, false);
                    checkListener.onCheckChange(preCheckedIndex);
                }
            }
            checkedStates.put(position, true);
            checkListener.onCheckChange(position);

            if (listener != null) {
                listener.onReverbChange(option.index);
            }
        }
    }

    /**
     * index is the reverb id sent to the listener. It differs from the adapter position when the
     * engine-specific options are left out: without them, position 2 holds index 3.
     */
    private static class ReverbOption {
        final int index;
        @DrawableRes
        final int drawableRes;
        final int titleRes;

        public ReverbOption(int index, int drawableRes, int titleRes) {
            this.index = index;
            this.drawableRes = drawableRes;
            this.titleRes = titleRes;
        }
    }

    public interface OnCheckStateChangeListener {
        void onCheckChange(int position);
    }
}
