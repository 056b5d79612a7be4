/*
 * Lists tasks in a RecyclerView and tracks which rows are checked in a SparseBooleanArray keyed by
 * adapter position, which it shares with every TaskChooseVH it creates. The holders write to that
 * array when tapped and then call onCheckChanged, which disables the unchecked rows once three are
 * checked. getCheckedTaskIds later maps the checked positions back to task ids. Replacing the task
 * list clears the checks, because the old positions would no longer match the new rows.
 */
package chat.meme.inke.operate_activity.caster_task.choose;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.operate_activity.caster_task.model.BaseTaskInfo;
import chat.meme.inke.operate_activity.caster_task.model.TaskInfo;

import com.chika.live.R;

import java.util.ArrayList;

public class ChooseAdapter extends RecyclerView.Adapter<TaskChooseVH> implements TaskChooseVH.TaskCheckedChangeListener {

    ArrayList<TaskInfo> tasks;

    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    private RecyclerView recyclerView;
    /**
     * Refreshed by getItemCount so that onCheckChanged knows how many positions to scan.
     */
    private int itemCount;
    private boolean claimed;


    /**
     * Returns the ids of the checked tasks in ascending key order, or null when nothing is checked
     * or there are no tasks. Keys are positions, so checks at positions 4 and 1 give the id of
     * task 1, then the id of task 4.
     */
    public int[] getCheckedTaskIds() {
        int count = checkedStates.size();

        if (count == 0 || tasks == null || tasks.size() == 0) {
            return null;
        }

        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            if (checkedStates.valueAt(i)) {

                BaseTaskInfo baseTaskInfo = tasks.get(checkedStates.keyAt(i));

                if (null != baseTaskInfo) {
                    result[i] = baseTaskInfo.getId();
                }
            }

        }
        return result;
    }

    public void setTasks(ArrayList<TaskInfo> tasks) {
        // When a list is already held and a different one arrives, its contents are copied into
        // the held list. Otherwise the new reference is adopted, including null.
        if (this.tasks != null && this.tasks != tasks) {
            this.tasks.clear();
            if (tasks != null) {
                this.tasks.addAll(tasks);
            }
        } else {
            this.tasks = tasks;
        }

        // The old checks are keyed by positions in the old list and would point at the wrong
        // tasks.
        checkedStates.clear();
        notifyDataSetChanged();
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onCheckChanged(boolean checked) {

        int count = checkedStates.size();
        int indexInCheckedStates;

        // only unchecked items are enabled or disabled, depending on how many are checked
        for (int i = 0; i < itemCount; i++) {
            // A negative index means position i is not checked. Checked rows are left enabled so
            // they can still be unchecked.
            indexInCheckedStates = checkedStates.indexOfKey(i);

            if (indexInCheckedStates < 0) {
                // Only holders that are currently laid out are found. Rows off screen return null
                // and are skipped.
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    ((TaskChooseVH) vh).setCheckEnabled(count < 3);
                }
            }
        }


    }

    @Override
    public void onBindViewHolder(@NonNull TaskChooseVH holder, int position) {
        holder.bind(tasks.get(position), position, claimed);
    }

    @NonNull
    @Override
    public TaskChooseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast_task_choose, parent, false);
        return new TaskChooseVH(view, checkedStates, this);
    }

    @Override
    public int getItemCount() {
        itemCount = (tasks == null) ? 0 : tasks.size();
        return itemCount;
    }
}
