/*
 * Shows a list of activities as auto-sizing checkboxes and allows only one of them to be checked
 * at a time. setItems records which positions arrive already selected. onCreateViewHolder hands
 * that position list and the adapter to every holder it creates. When a box is checked, its holder
 * unchecks the recorded items, rebinds them and reports each change to the listener. The listener
 * can refuse the new check, and it hears about every item that changes.
 */
package chat.meme.inke.operate_activity.pre_choose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class ActChooseAdapter extends RecyclerView.Adapter<ActChooseAdapter.ActChooseViewHolder> {

    /**
     * Holds the single checkbox that forms an item view. Each holder keeps the selected-position
     * list that existed when the holder was created.
     */
    static class ActChooseViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private final OnActChooseListener listener;
        private ActInfo info;
        private final AppCompatCheckBox mCheckBox;
        private final ActChooseAdapter mAdapter;
        private final List<Integer> mSelectedPoses;

        public ActChooseViewHolder(View view, OnActChooseListener onActChooseListener, List<Integer> selectedPoses, ActChooseAdapter adapter) {
            super(view);
            mCheckBox = (AppCompatCheckBox) view;
            // Type 1 is uniform auto-sizing. With sizes 4 to 12 in steps of 1 and unit 2 (sp), a
            // long name shrinks from 12sp toward 4sp until it fits the cell.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(mCheckBox, 1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mCheckBox, 4, 12, 1, 2);
            listener = onActChooseListener;
            mSelectedPoses = selectedPoses;
            mAdapter = adapter;
        }

        /**
         * Unchecks every recorded position, calls notifyItemChanged so its row rebinds, and
         * reports it as deselected. It then empties the list, which makes the newly checked item
         * the only candidate. A position past the end of the items gives null from getItem and is
         * skipped.
         */
        private void clearOtherSelections() {
            if (mSelectedPoses != null) {
                for (int i = 0; i < mSelectedPoses.size(); i++) {
                    Integer index = mSelectedPoses.get(i);
                    ActInfo info = mAdapter.getItem(index);
                    if (info != null) {
                        info.setIsSelect(0);
                        mAdapter.notifyItemChanged(index);
                        if (listener != null) {
                            listener.onChooseChanged(info, false);
                        }
                    }
                }
                mSelectedPoses.clear();
            }
        }

        /**
         * The listener is detached while setChecked runs, so restoring a recycled row's state does
         * not fire onCheckedChanged or change any selection.
         */
        void bind(ActInfo info) {
            this.info = info;
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setText(info.getActName());
            mCheckBox.setChecked(info.isSelected());
            mCheckBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Earlier selections are cleared before the intercept check. Example: item 0 is
            // selected and the user checks item 3. Item 0 is reported as deselected, so the
            // fragment's selection becomes empty and onInterceptCheck lets item 3 through.
            if (isChecked) {
                clearOtherSelections();
            }
            if (isChecked && listener != null && listener.onInterceptCheck()) {
                // toggle() fires this method again with false. That call finds the item already
                // unselected and returns at the equality check.
                mCheckBox.toggle();
                return;
            }
            // Skips events that do not change the model, such as the one produced by the toggle
            // above.
            if (info.isSelected() == isChecked) {
                return;
            }
            info.setIsSelect(isChecked ? 1 : 0);
            if (mSelectedPoses != null && isChecked) {
                // The position is recorded so the next check can find and clear this item.
                mSelectedPoses.add(getAdapterPosition());
            }
            if (listener != null) {
                listener.onChooseChanged(info, isChecked);
            }
        }
    }

    public interface OnActChooseListener {

        /**
         * Called before an item gets checked.
         *
         * @return true to intercept the check, in which case the checkbox is toggled back.
         */
        boolean onInterceptCheck();

        /**
         * Called once for each item whose selected flag changes, including items cleared by a new
         * check.
         */
        void onChooseChanged(ActInfo info, boolean isChecked);

    }

    private List<ActInfo> items;
    private final OnActChooseListener listener;

    /**
     * Stays null until setItems receives a non-null list. Holders created with null skip all
     * position tracking.
     */
    private List<Integer> selectedPositions;

    public ActChooseAdapter(OnActChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no list has been set or when the position is past the end.
     */
    ActInfo getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Rebuilds the selected positions from each item's flag. Passing null keeps the previous
     * position list but empties the view.
     */
    public void setItems(List<ActInfo> items) {
        this.items = items;
        if (items != null) {
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ActInfo info = items.get(i);
                if (info.isSelected()) {
                    selectedPositions.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ActChooseViewHolder holder, int position) {
        ActInfo item = items.get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public ActChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_act_choose, parent, false);
        return new ActChooseViewHolder(itemView, listener, selectedPositions, this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
