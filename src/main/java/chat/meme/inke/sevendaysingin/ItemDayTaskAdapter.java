/*
 * Lists the user's daily tasks, each row showing an icon, a description, the reward score,
 * progress and an action button styled by task status. setTasks replaces the list and refreshes
 * all rows, and each ItemViewHolder binds one DailyTasksBean and handles its button. A tap is
 * routed by status: status 1 opens the task's target URL or a live room from the cached hot feed,
 * status 2 claims the reward through a UserTaskPresenter created on first use, and other statuses
 * only open a target URL. The holder also serves as the presenter's view: it posts an
 * IntHolderN(2) event after every claim result and passes its other callbacks to UserTaskViews.
 */
package chat.meme.inke.sevendaysingin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.operate_activity.user_task.UserTaskBusinessContract;
import chat.meme.inke.operate_activity.user_task.UserTaskPresenter;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;

import scheme.SchemeRouter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.IntHolderN;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import usertask.ui.UserTaskViews;

import toast.ToastUtils;

import app.click.ThrottledClickListener;

public class ItemDayTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Never null after construction; setTasks keeps the same list instance and copies new data
     * into it.
     */
    private List<UserTaskInfoResp.DailyTasksBean> tasks = new ArrayList<>();
    private Context context;

    /**
     * Task type codes compared against getTaskType() in bind and onClick to choose the icon, text,
     * progress format and tap route.
     */
    private final int typeFans = 2;
    private final int typeComment = 3;
    private final int typeGift = 4;
    private final int typeWatch = 5;
    private final int typeGame = 10;
    private final int typeStartLive = 11;
    private final int typeParty = 12;


    public ItemDayTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument leaves the current tasks and display unchanged rather than clearing them.
     */
    public void setTasks(List<UserTaskInfoResp.DailyTasksBean> data) {
        if (tasks == null)
            tasks = new ArrayList<>();
        if (data == null)
            return;
        tasks.clear();
        tasks.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (tasks == null)
            return 0;
        else
            return tasks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ItemViewHolder holds.
        UserTaskInfoResp.DailyTasksBean data = tasks.get(position);
        ((ItemViewHolder) holder).bind(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's constructor context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.item_usertask_daytask_child, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements UserTaskBusinessContract.UserTaskBusinessView, View.OnClickListener {
        private TextView progressNumView;
        private TextView finishButton;
        private TextView numView;
        private ProgressBar progressBar;
        private TextView descView;
        private ImageView iconView;

        UserTaskInfoResp.DailyTasksBean task;
        UserTaskBusinessContract.IUserTask presenter;


        public ItemViewHolder(View itemView) {
            super(itemView);

            progressNumView = itemView.findViewById(R.id.item_progress_num);
            finishButton = itemView.findViewById(R.id.item_finish_btn);
            numView = itemView.findViewById(R.id.item_num);
            progressBar = itemView.findViewById(R.id.item_progress);
            descView = itemView.findViewById(R.id.item_desc);
            iconView = itemView.findViewById(R.id.item_img);

            // Sizes the button once so it fits the widest of its three status labels plus 2dp,
            // capped at 120dp, so its width does not jump as the status text changes. Example:
            // labels measuring 150, 180 and 170 px with 2dp = 4 px give 184 px, which is kept
            // unless 120dp converts to fewer pixels.
            int dpTwo = DisplayUtil.dpToPx(2.0f);
            int minSize = DisplayUtil.dpToPx(120.0f);
            int width1 = (int) finishButton.getPaint().measureText(StreamingApplication.getInstance2().getString(R.string.user_mission17)) + dpTwo;
            int width2 = (int) finishButton.getPaint().measureText(StreamingApplication.getInstance2().getString(R.string.user_mission18)) + dpTwo;
            int width3 = (int) finishButton.getPaint().measureText(StreamingApplication.getInstance2().getString(R.string.user_mission19)) + dpTwo;
            finishButton.setWidth(Math.min(minSize, Math.max(Math.max(width1, width2), width3)));

        }

        /**
         * Looks for a feed that needs no password, is not a paid room, and has a level limit
         * strictly below the current user's level, then opens the chosen feed with "hot" as its
         * source. A null or empty list returns without opening anything.
         */
        private void openFirstAvailableFeed(ArrayList<StreamFeed> data) {
            if (data == null || data.isEmpty()) {
                return;
            }

            StreamFeed feed = null;
            for (int i = 0; i < data.size(); i++) {
                feed = data.get(i);
                // The level check is strict, so a limit equal to the user's level counts as
                // locked.
                if (!feed.isNeedPwd() && !(feed.getLevelLimit() >= PersonalInfoHandler.getUserInfo().getLevel()) && !feed.isPaidRoom()) {
                    break;
                }
            }

            CommonUtils.openStreamFeedDirect(itemView.getContext(), feed, "hot", 0, "hot", false);
        }

        public void bind(UserTaskInfoResp.DailyTasksBean task) {
            this.task = task;

            // The listener is set on every bind because setOnClickListener makes the view
            // clickable. The status branch further down runs after it and sets clickability again.
            // Throttling wraps this holder so quick repeated taps are limited.
            finishButton.setOnClickListener(new ThrottledClickListener(this));
            numView.setText("+" + task.getScore());

            // Percentage of current count over needed count, using float division so partial
            // progress survives. Example: 3 of 5 gives 60, shown as 60 on the bar.
            float progress = task.getCurNum() / (task.getNeedNum() * 1.0f) * 100;
            // A comment count stored locally and keyed by the user's uid replaces server progress
            // for comment tasks that are not yet at 100. Example: a stored 4 with 10 needed shows
            // 40.
            int messageCommentCount = PreferenceStore2.getInstance().getInt("USER_TASK_PROGRESS_MESSAGE_COUNT" + PersonalInfoHandler.getUserInfo().getUid(), 0);
            if (task.getTaskType() == typeComment && messageCommentCount > 0 && progress < 100) {
                progress = messageCommentCount / (task.getNeedNum() * 1.0f) * 100;
            }

            progressBar.setProgress((int) progress);
            // Watch, start-live and party tasks show a target text built from the needed amount
            // instead of a current/needed fraction.
            if (task.getTaskType() == typeWatch || task.getTaskType() == typeStartLive || task.getTaskType() == typeParty)
                progressNumView.setText(StreamingApplication.getInstance2().getString(R.string.user_mission57, "" + task.getNeedNum()));
            else {
                progressNumView.setText(task.getCurNum() + "/" + task.getNeedNum());
                // The stored comment count is clamped to the needed count so the fraction never
                // exceeds it. Example: a stored 12 with 10 needed shows "10/10".
                if (task.getTaskType() == typeComment && messageCommentCount > 0) {
                    if (messageCommentCount > task.getNeedNum()) {
                        messageCommentCount = task.getNeedNum();
                    }
                    progressNumView.setText(messageCommentCount + "/" + task.getNeedNum());
                }
            }

            // Literal cases 2 to 5 match typeFans, typeComment, typeGift and typeWatch. An unknown
            // type keeps whatever icon and text the recycled view showed last.
            switch (task.getTaskType()) {
                case 2:
                    iconView.setImageResource(R.drawable.task_ic_fans);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission13, "" + task.getNeedNum()));
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.task_ic_cmt);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission14, "" + task.getNeedNum()));
                    break;
                case 4:
                    iconView.setImageResource(R.drawable.task_ic_gift);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission15, "" + task.getNeedNum()));
                    break;
                case 5:
                    iconView.setImageResource(R.drawable.task_ic_guankan);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission16, "" + task.getNeedNum()));
                    break;
                case typeGame:
                    iconView.setImageResource(R.drawable.task_ic_game);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.Dailytask_game, "" + task.getNeedNum()));
                    break;
                case typeStartLive:
                    iconView.setImageResource(R.drawable.task_ic_start_live);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.go_live_task, "" + task.getNeedNum()));
                    break;
                case typeParty:
                    iconView.setImageResource(R.drawable.task_ic_party);
                    descView.setText(StreamingApplication.getInstance2().getResources().getString(R.string.usertask_partyroom_30minutes, "" + task.getNeedNum()));
                    break;
            }

            // Status 1 gets an outlined button, 2 a filled one, and 3 a muted one. Any other
            // status keeps the styling a recycled row had before. Status 3 stays tappable only for
            // game tasks, so their target URL can still be opened from onClick.
            if (task.getTaskStatus() == 1) {
                finishButton.setBackgroundResource(R.drawable.bg_corner_12dp_surround_brand);
                finishButton.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.brand_color));
                finishButton.setText(StreamingApplication.getInstance2().getString(R.string.user_mission17));
                finishButton.setClickable(true);
            } else if (task.getTaskStatus() == 2) {
                finishButton.setBackgroundResource(R.drawable.bg_corner_12dp_brand);
                finishButton.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.white));
                finishButton.setText(StreamingApplication.getInstance2().getString(R.string.user_mission18));
                finishButton.setClickable(true);
            } else if (task.getTaskStatus() == 3) {
                finishButton.setBackgroundResource(R.drawable.bg_corner_12dp_bcc2);
                finishButton.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.text_color_secondary));
                finishButton.setText(StreamingApplication.getInstance2().getString(R.string.user_mission19));
                if (task.getTaskType() == typeGame) {
                    finishButton.setClickable(true);
                } else {
                    finishButton.setClickable(false);
                }
            }
        }

        /**
         * Reads the status saved at bind time rather than the button's current text.
         */
        @Override
        public void onClick(View v) {
            if (task == null) {
                return;
            }
            if (task.getTaskStatus() == 1) {
                // A non-empty target URL takes priority over the built-in routes for in-progress
                // tasks.
                if (!TextUtils.isEmpty(task.getTargetUrl())) {
                    SchemeRouter.handleUrlOnMain(context, task.getTargetUrl());
                } else if (task.getTaskType() == typeGift || task.getTaskType() == typeFans || task.getTaskType() == typeComment || task.getTaskType() == typeWatch) {
                    final ItemViewHolder finalHolder = this;
                    // Queries the "hot" cache with offset 0 and passes the callback inside a
                    // SoftReference. The callback reaches this holder through finalHolder when the
                    // data arrives.
                    FeedCacheManager.getInstance().queryHotCacheWithCallback("hot", 0L, new SoftReference<FeedCacheManager.Callback<ArrayList<StreamFeed>>>(new
                            FeedCacheManager.Callback<ArrayList<StreamFeed>>() {
                                @Override
                                public void onCallback(ArrayList<StreamFeed> data) {
                                    finalHolder.openFirstAvailableFeed(data);
                                }
                            }));
                } else {
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission50), Toast.LENGTH_SHORT).show();
                }
            } else if (task.getTaskStatus() == 2) {
                // The presenter is created on the first claim and reused for later claims from the
                // same holder.
                if (presenter == null) {
                    presenter = new UserTaskPresenter(this);
                }
                presenter.getTaskScore(task.getTaskId());
            } else {
                if (!TextUtils.isEmpty(task.getTargetUrl())) {
                    SchemeRouter.handleUrlOnMain(context, task.getTargetUrl());
                }
            }
        }

        /**
         * This and the following contract callbacks hand the response or code to UserTaskViews,
         * together with this holder as the view.
         */
        @Override
        public void onGetMyTaskInfo(UserTaskInfoResp resp) {
            UserTaskViews.showTaskInfo(this, resp);
        }

        @Override
        public void onGetMyTaskInfoFail() {
            UserTaskViews.showEmpty(this);
        }

        @Override
        public void onExchangeSuccess(ExchangeResp resp) {
            UserTaskViews.showExchangeResult(this, resp);
        }

        @Override
        public void onExchangeFailed(int code) {
            UserTaskViews.showCoinCount(this, code);
        }

        @Override
        public void onDaySignDisplySuccess(SevenDaySignInfo signInfo) {
            UserTaskViews.showSevenDaysInfo(this, signInfo);
        }

        @Override
        public void onDaySignDisplayFailed(int errorCode) {
            UserTaskViews.showTaskBadge(this, errorCode);
        }

        @Override
        public void onGetTaskScoreSuccess(GetScoreResp resp) {
            // The same IntHolderN(2) event is also posted on failure, so listeners see every claim
            // result.
            EventBus.getDefault().post(new IntHolderN(2));
            ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission49), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetTaskScoreFailed(int codeValue) {
            // Codes 600002 and 600000 share one message, and any code without a branch gets a
            // generic message. The event is posted after the toast in every branch.
            if (codeValue == 600003) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission19), Toast.LENGTH_SHORT).show();
            } else if (codeValue == 600002) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission51), Toast.LENGTH_SHORT).show();
            } else if (codeValue == 600000) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission51), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission48), Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new IntHolderN(2));
        }

        @Override
        public void onTaskRedBag(UserTaskRedBagResp resp) {
            UserTaskViews.showRedBagResult(this, resp);
        }

        /**
         * Returns the lifecycle of the host ComponentActivity, resolved from the item view's
         * context.
         */
        @Override
        public Lifecycle getLifecycle() {
            return ContextUtils.getComponentActivity(itemView.getContext()).getLifecycle();
        }

        /**
         * This callback and onBusinessFailed do nothing in this holder.
         */
        @Override
        public void onBusinessSuccess(Object info) {
        }

        @Override
        public void onBusinessFailed(String businessName) {
        }
    }
}
