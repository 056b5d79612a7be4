/*
 * Holds one task row and turns taps on it into check toggles, recorded in a SparseBooleanArray
 * that is shared with the adapter and keyed by the row's bound position. After each toggle it
 * notifies its TaskCheckedChangeListener so the adapter can enable or disable the other rows. bind
 * fills in the icon, title, target text and score from a TaskInfo. When the claimed flag is set,
 * it also unchecks and disables rows that have a target text. A tap on a disabled row shows the
 * message asking for three tasks instead of toggling.
 */
package chat.meme.inke.operate_activity.caster_task.choose;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.operate_activity.caster_task.model.TaskInfo;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import gift.GiftPoolManager;

import ui.taskicon.TaskIcons;

import toast.ToastUtils;

public class TaskChooseVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final SparseBooleanArray checkedStates;

    private final CheckBox checkBox;
    private final SimpleDraweeView iconView;
    private final TextView titleView;
    private final TextView descView;
    private final TextView countView;
    private final TextView unitView;

    /**
     * Set in bind and used as the key into checkedStates on click, so it must match the adapter
     * position of the data currently shown.
     */
    private int position;

    /**
     * Kept so that the previous message can be cancelled before a new one is shown, which stops
     * toasts from queuing up after rapid taps.
     */
    private Toast toast;
    private final TaskCheckedChangeListener listener;

    public TaskChooseVH(@NonNull View itemView, SparseBooleanArray checkedStates, TaskCheckedChangeListener listener) {
        super(itemView);
        this.checkedStates = checkedStates;
        checkBox = itemView.findViewById(R.id.cast_task_choose_cb);
        // The checkbox ignores touches itself. The row's click listener does all the toggling, so
        // every check goes through checkedStates.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        iconView = itemView.findViewById(R.id.cast_task_choose_iv);
        titleView = itemView.findViewById(R.id.cast_task_choose_tv);
        descView = itemView.findViewById(R.id.cast_task_desc_tv);
        countView = itemView.findViewById(R.id.cast_task_choose_count_tv);
        unitView = itemView.findViewById(R.id.cast_task_choose_unit_tv);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public void bind(TaskInfo data, int position, boolean claimed) {
        this.position = position;
        // A missing key reads as false, so an unchecked position needs no entry.
        boolean checked = checkedStates.get(position);
        checkBox.setChecked(checked);
        // This line only ever enables the checkbox. Disabling is done by the adapter through
        // setCheckEnabled.
        if (checkedStates.size() < 3) {
            checkBox.setEnabled(true);
        }

        int taskType = data.getType();
        String iconUrl = null;
        // type 3 tasks show the gift's own icon
        if (taskType == 3 && data.getGiftId() > 0) {
            GiftItem item = null;
            try {
                item = GiftPoolManager.getInstance().getGiftNoRefresh(data.getGiftId());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                StreamingApplication.getInstance2().initDb(itemView.getContext());
            }
            if (item != null) {
                iconUrl = item.getMsgUrl();
            }
        }
        TaskIcons.setTaskIcon(iconView, taskType, iconUrl, true);

        titleView.setText(TaskIcons.getTaskTitleByGiftId(itemView.getResources(), data.getType(), data.getGiftId()));

        String suffix = TaskIcons.getTaskTargetPrefix(itemView.getResources(), data.getType());

        // Rows without a target text hide the description and are not affected by the claimed
        // flag.
        if (!TextUtils.isEmpty(suffix)) {
            if (claimed) {
                descView.setText(R.string.tw_newbromission_claim);
                descView.setTextColor(itemView.getResources().getColor(R.color.color_ff2f44));
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                // Removing the check here keeps getCheckedTaskIds from returning this task.
                checkedStates.delete(this.position);
            } else {
                descView.setText(suffix);
            }
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        countView.setText(CommonUtils.formatInt(data.getTotalScore()));
        unitView.setText(TaskIcons.getTaskSubtitle(itemView.getContext().getResources(), taskType));
    }

    @Override
    public void onClick(View v) {

        // The checkbox is disabled either because three other rows are checked or because the row
        // was claimed.
        if (checkBox.isEnabled()) {
            checkBox.toggle();
            boolean checked = checkBox.isChecked();
            if (checked) {
                checkedStates.put(position, checked);
            } else {
                checkedStates.delete(position);
            }

            // Called after checkedStates is updated, so the adapter counts the new state.
            listener.onCheckChanged(checked);

        } else {
            if (toast != null) {
                toast.cancel();
            }
            // The 3 is the required number of tasks, inserted into the message.
            toast = ToastUtils.makeText(itemView.getContext(), itemView.getContext().getString(R.string.streamer_mission2, 3));
            toast.show();
        }
    }

    void setCheckEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
    }

    public interface TaskCheckedChangeListener {
        void onCheckChanged(boolean checked);
    }
}
