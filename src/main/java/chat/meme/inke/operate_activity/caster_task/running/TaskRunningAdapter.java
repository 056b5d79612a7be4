/*
 * Shows running tasks as fixed-size cards in a horizontal list. onCreateViewHolder sizes each card
 * from the screen's short side, and bind fills the icon, title, score, progress and action button
 * from a TaskInfo. playEnterAnimation grows the bar and springs the score text in, once per
 * holder. Holders subscribe to EventBus while attached, so a follow change refreshes the follow
 * task's button, and detaching cancels animations, restores the final view state and unsubscribes.
 * Card clicks go to OnTaskClickListener with the task type and gift id.
 */
package chat.meme.inke.operate_activity.caster_task.running;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.operate_activity.caster_task.model.TaskInfo;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util2.DisplayUtil;

import gift.GiftPoolManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;

import ui.taskicon.TaskIcons;

/**
 * 进行中任务的 RecyclerView.Adapter
 */
public class TaskRunningAdapter extends RecyclerView.Adapter<TaskRunningAdapter.TaskVH> {

    /**
     * Holds the list passed to setTasks itself, not a copy. It is null until then, and
     * getItemCount reports that as 0 items.
     */
    private ArrayList<TaskInfo>        tasks;
    private final int                  itemWidth;
    private final int                  itemHeight;
    private OnTaskClickListener        clickListener;
    private final boolean              isCast; // 是否是主播端

    public TaskRunningAdapter(boolean isCast) {
        this.isCast = isCast;
        // Three cards share the screen's short side after two 9dp and two 12dp spans are removed.
        // At density 3 on a 1080px side, that is (1080 - 54 - 72) / 3 = 318px.
        itemWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(9f) * 2 - DisplayUtil.dpToPx(12f) * 2) / 3;
        // Height is the width divided by a fixed aspect ratio. The viewer side uses the smaller
        // ratio, so its cards are taller than the caster's at the same width.
        itemHeight = (int) (itemWidth / (isCast ? 0.8030303f : 0.64634146f));
    }

    @NonNull
    @Override
    public TaskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cast_task_running, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        } else {
            params.width = itemWidth;
            params.height = itemHeight;
        }
        // Each holder copies the click listener when it is created, so setOnTaskClickListener must
        // run before the first holders are made for it to reach them.
        return new TaskVH(itemView, isCast, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskVH holder, int position) {
        holder.bind(tasks.get(position));
        holder.playEnterAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TaskVH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TaskVH holder) {
        super.onViewAttachedToWindow(holder);
        // Re-registers a holder that unsubscribed on an earlier detach, so follow events reach it
        // again once it is back on screen. The isRegistered check avoids a second registration,
        // since the constructor registers too.
        if (!EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().register(holder);
        }
    }

    public void setTasks(ArrayList<TaskInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public void setOnTaskClickListener(OnTaskClickListener l) {
        clickListener = l;
    }

    public static class TaskVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView   iconView;
        private final TextView           nameView;
        private final TextView           scoreView; // 完成度
        private final TextView           totalScoreView; // 总任务
        private final ProgressBar        progressBar; // 进度条
        private final TextView           actionButton;
        private final View               statusIcon;  // 状态小图标 是否完成了任务
        private ValueAnimator progressAnimator; // 进度动画
        private DynamicAnimation[]       animations; // 文字 Spring 动画
        private Runnable startRunnable;
        /**
         * Set when the enter animation starts. Nothing here clears it, so a recycled holder never
         * plays the animation again.
         */
        private boolean animationStarted;
        private final boolean isCast;
        private final OnTaskClickListener clickListener;
        private int taskType;
        private long                       giftId;

        public TaskVH(@NonNull View itemView, boolean isCast, OnTaskClickListener l) {
            super(itemView);
            clickListener = l;
            this.isCast = isCast;
            iconView = itemView.findViewById(R.id.cast_task_running_iv);
            nameView = itemView.findViewById(R.id.cast_task_running_name);
            scoreView = itemView.findViewById(R.id.cast_task_running_count);
            totalScoreView = itemView.findViewById(R.id.cast_task_running_total_count);
            progressBar = itemView.findViewById(R.id.cast_task_running_pb);
            actionButton = itemView.findViewById(R.id.cast_task_running_do_btn);
            statusIcon = itemView.findViewById(R.id.cast_task_running_status_iv);
            actionButton.setOnClickListener(this);
            actionButton.setVisibility(isCast ? View.GONE : View.VISIBLE);
            // Registers on creation; the adapter's attach and detach callbacks then keep
            // registration in step with the card being on screen.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * 开始进度条动画
         */
        private void startProgressAnimation() {
            // Grows the bar from 0 to full width over 800ms by animating scaleX, hides both score
            // texts, and springs them in after 400ms. The setProgress value from bind is already
            // in place, so only the scale changes.
            progressAnimator = ValueAnimator.ofFloat(0f, 1f);
            progressAnimator.setDuration(800);
            progressBar.setScaleX(0f);
            // With the pivot at the left edge, the bar grows rightwards instead of from its
            // center.
            progressBar.setPivotX(0);
            progressBar.setPivotY(0);
            progressAnimator.addUpdateListener(this::onProgressUpdate);
            progressAnimator.start();
            scoreView.setAlpha(0);
            totalScoreView.setAlpha(0);
            // 文字动画延迟 400ms 开始
            startRunnable = this::startDelayedTextAnimation;
            // Posted on the progress bar so that onViewDetachedFromWindow can remove this same
            // Runnable if the card leaves the screen within 400ms.
            progressBar.postDelayed(startRunnable, 400);
            animationStarted = true;
        }

        private void startDelayedTextAnimation() {
            startTextAnimation();
        }

        /**
         * 开始文字动画
         */
        private void startTextAnimation() {
            DynamicAnimation slideAnim1 = SpringAnimations.createVerticalSlide(scoreView, SpringAnimations.SlideDirection.TOP_TO_BOTTOM, 200, 0);
            DynamicAnimation fadeInAnim1 = SpringAnimations.createSpring(scoreView, 1f, 200, 0, 1);
            DynamicAnimation slideAnim2 = SpringAnimations.createVerticalSlide(totalScoreView, SpringAnimations.SlideDirection.TOP_TO_BOTTOM, 200, 0);
            DynamicAnimation fadeInAnim2 = SpringAnimations.createSpring(totalScoreView, 1f, 200, 0, 1);
            SpringAnimations.startAll(slideAnim1, fadeInAnim1, slideAnim2, fadeInAnim2);
            animations = new DynamicAnimation[]{slideAnim1, fadeInAnim1, slideAnim2, fadeInAnim2};
        }

        private void onProgressUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            progressBar.setScaleX(progress);
        }

        /**
         * Puts the bar and texts in their final state: full scale, opaque and unshifted. Without
         * this, a card detached mid-animation would come back half drawn, because the animation
         * does not replay.
         */
        private void resetViews() {
            if (progressBar.getScaleX() != 1f) {
                progressBar.setScaleX(1f);
            }
            if (scoreView.getAlpha() != 1f) {
                scoreView.setAlpha(1f);
            }
            if (totalScoreView.getAlpha() != 1f) {
                totalScoreView.setAlpha(1f);
            }
            if (scoreView.getTranslationY() != 0) {
                scoreView.setTranslationY(0);
            }
            if (totalScoreView.getTranslationY() != 0) {
                totalScoreView.setTranslationY(0);
            }
        }

        void bind(TaskInfo task) {
            taskType = task.getType();
            giftId = task.getGiftId();
            String giftName = null; // 礼物名称
            String tailIconUrl = null;
            // Type 3 with a positive gift id looks the gift up in the gift pool for its title and
            // message icon. If the gift is not found, both values stay null when passed to
            // TaskIcons.
            if (taskType == 3 && giftId > 0) {
                GiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(giftId);
                if (item != null) {
                    giftName = item.getTitle();
                }
                if (item != null) {
                    tailIconUrl = item.getMsgUrl();
                }
            }

            TaskIcons.setTaskIcon(iconView, taskType, tailIconUrl, false);
            TaskIcons.setTaskBackground(itemView, taskType);
            final String title = TaskIcons.getTaskTitle(itemView.getContext().getResources(), taskType, giftName);
            nameView.setText(title);
            scoreView.setText(CommonUtils.formatInt(task.getScore()));
            totalScoreView.setText(String.format("/%s", CommonUtils.formatInt(task.getTotalScore())));
            // Percentage from the clamped score: 30 of 120 gives 0.25 × 100 = 25. With totalScore
            // 0 the score clamps to 0, 0f/0 is NaN, and the cast gives 0.
            int progress = (int) (1f * task.getScore() / task.getTotalScore() * 100);
            progressBar.setProgress(progress);
            statusIcon.setVisibility(progress >= 100 ? View.VISIBLE : View.GONE);
            // For type 2, the button's enabled state and text depend on whether the user follows
            // the room's anchor; onFollowedChanged repeats this check when that state changes.
            if (taskType == 2) {
                final boolean following = PersonalInfoHandler.isFollowing(RtmRoomManager.getAnchorId());
                actionButton.setEnabled(!following);
                actionButton.setText(following ? R.string.support_mission5 : R.string.support_mission4);
            } else if (taskType == 1) {
                actionButton.setText(task.getClickEnable() == 1 ? R.string.support_mission2 : R.string.support_mission3);
                actionButton.setEnabled(task.getClickEnable() == 1);
            } else {
                // Other types also take their enabled state from clickEnable. Their text comes
                // from TaskIcons, by type and by whether the clamped score has reached the total.
                actionButton.setEnabled(task.getClickEnable() == 1);
                actionButton.setText(TaskIcons.getTaskStateText(itemView.getContext().getResources(), taskType, task.getScore() >= task.getTotalScore()));
            }
        }

        /**
         * Before the first layout the bar's width is 0, so the animation waits for one global
         * layout pass instead of animating an unmeasured bar.
         */
        void playEnterAnimation() {
            if (animationStarted) {
                return;
            }
            if (progressBar.getWidth() == 0) {
                /*
                 * progressBar 尚未布局，宽度为 0，等布局完成后再开始动画
                 */
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so later layout passes do
                        // not restart the animation.
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        startProgressAnimation();
                    }
                });
            } else {
                startProgressAnimation();
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onTaskClick(taskType, giftId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFollowedChanged(LongFlagsHolder ff) {
            // Ignores events whose time value is not the current anchor id, so follow changes for
            // other users leave the card alone.
            if (ff == null || ff.time != RtmRoomManager.getAnchorId()) {
                return; // Not follow anchor
            }
            // Only the follow task depends on follow state. It re-reads that state from
            // PersonalInfoHandler rather than from the event.
            if (taskType == 2) {
                final boolean following = PersonalInfoHandler.isFollowing(RtmRoomManager.getAnchorId());
                actionButton.setEnabled(!following);
                actionButton.setText(following ? R.string.support_mission5 : R.string.support_mission4);
            }
        }

        public void onViewDetachedFromWindow() {
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            if (animations != null) {
                for (DynamicAnimation a : animations) {
                    if (a != null && a.isRunning()) {
                        a.cancel();
                    }
                }
            }
            if (startRunnable != null) {
                progressBar.removeCallbacks(startRunnable);
            }
            resetViews();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Receives the clicked card's task type and gift id; giftId is 0 when the task carries none.
     */
    public interface OnTaskClickListener {

        /**
         * 任务点击
         *
         * @param giftId 如果是送礼任务
         */
        void onTaskClick(int taskType, long giftId);
    }
}
