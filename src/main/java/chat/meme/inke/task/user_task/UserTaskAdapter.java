/*
 * Adapter that draws one row per user task and sends button taps back by task status. Each holder
 * keeps the item and position from its last bind. Status 0 opens the task's scheme link, status 1
 * calls the AwardClickListener with the button, item and position, and status 2 shows a disabled
 * claimed button that does nothing. setItems replaces the whole list and redraws every row.
 */
package chat.meme.inke.task.user_task;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.databinding.ItemUserTaskBinding;
import chat.meme.inke.task.user_task.model.UserTaskInfo;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

public class UserTaskAdapter extends RecyclerView.Adapter<UserTaskAdapter.UserTaskVH> {


    public interface AwardClickListener {
        void onClickAward(final AppCompatCheckedTextView view, final UserTaskInfo info, final int position);
    }

    public static class UserTaskVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ItemUserTaskBinding binding;
        private final AwardClickListener listener;

        private UserTaskInfo info;
        /**
         * Position as of the last bind; the activity uses it to refresh this single row after a
         * claim.
         */
        private int position;

        public UserTaskVH(final ItemUserTaskBinding binding, final AwardClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
        }


        @SuppressLint("SetTextI18n")
        public void bind(final UserTaskInfo info, final int position) {
            this.info = info;
            this.position = position;

            binding.nameTv.setText(info.getTitle());
            ImageLoader.with(binding.taskIcon).load(info.pic);
            binding.getCheckBox.setEnabled(info.status != 2); // 已领取，禁用
            binding.getCheckBox.setChecked(info.status == 1); // 可领取

            // Progress is cur over target as a truncated percentage, for example cur 1 and target
            // 3 give 33 and cur 3 and target 4 give 75. A target of zero or less shows 0, so there
            // is no division by zero.
            if (info.target > 0) {
                int rate = (int) (info.cur / (float) info.target * 100);
                binding.progressBar.setProgress(rate);
            } else {
                binding.progressBar.setProgress(0);
            }

            if (info.status == 1) {
                binding.getCheckBox.setText(R.string.tasks_button2);
            } else if (info.status == 2) {
                binding.getCheckBox.setText(R.string.tasks_button3);
            } else {
                binding.getCheckBox.setText(R.string.tasks_button1);
            }

            binding.progressTv.setText(info.cur + "/" + info.target);
            ImageLoader.with(binding.awardIcon).load(info.awardPic);
            binding.awardCountTv.setText("×" + info.awardCnt);
            int color;
            // A null or malformed color string makes parseColor throw, and the brand color is used
            // instead.
            try {
                color = Color.parseColor(info.color);
            } catch (Exception e) {
                color = itemView.getContext().getResources().getColor(R.color.brand_color);
            }
            binding.awardCountTv.setTextColor(color);

            // The holder itself is the click listener and reads the info stored by this bind, so a
            // recycled row acts on its current task.
            binding.getCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (listener != null) {
                // Status 2 and any other value fall through without action; a null listener
                // ignores every tap.
                if (info.status == 0) {
                    SchemeRouter.handleUrlOnMain(itemView.getContext(), info.schema);
                } else if (info.status == 1) {
                    listener.onClickAward(binding.getCheckBox, info, position);
                }
            }
        }
    }

    private final AwardClickListener listener;
    /**
     * Created from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;
    private final ArrayList<UserTaskInfo> items;

    public UserTaskAdapter(final AwardClickListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public UserTaskVH onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new UserTaskVH(ItemUserTaskBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserTaskVH holder, final int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list do not
     * show. A null list would make addAll throw after the old items were already cleared.
     */
    public void setItems(final List<UserTaskInfo> ts) {
        items.clear();
        items.addAll(ts);
        notifyDataSetChanged();
    }
}
