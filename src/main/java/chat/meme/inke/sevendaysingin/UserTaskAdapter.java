/*
 * Adapts a short list of TaskAdapterItem rows for the user task screen, a header row and a daily
 * task row chosen by each item's type. The header holder shows points and flags from the task-info
 * response. It then runs its own presenter to fetch the seven-day sign-in data into a horizontal
 * prize list. The daily task holder shows the response's daily tasks in a nested vertical list.
 * The adapter keeps the points view of the latest header holder, so updatePoints can change the
 * score without a rebind.
 */
package chat.meme.inke.sevendaysingin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.operate_activity.user_task.OnDaySignHolderListener;
import chat.meme.inke.operate_activity.user_task.UserTaskBusinessContract;
import chat.meme.inke.operate_activity.user_task.UserTaskPresenter;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import signin.DaySignInStatusHolder;
import toast.ToastUtils;
import usertask.ui.UserTaskViews;
import app.util2.DisplayUtil;

public class UserTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as TaskAdapterItem types and as RecyclerView view types. Any value
     * other than ITEM_TYPE_HEAD is treated as a detail row.
     */
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_DETAIL = 2;
    private List<TaskAdapterItem> items = new ArrayList<>();
    private Context context;
    /**
     * Assigned in every HeaderViewHolder constructor, so it points at the most recently created
     * header. It is null until then, which makes updatePoints do nothing.
     */
    private TextView headerPointsView;

    public UserTaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given rows into the adapter's own list and redraws every row. A null argument
     * returns before clearing, so the current rows stay. For example, passing [HEAD, DETAIL] after
     * [HEAD] leaves two rows.
     */
    public void setItems(List<TaskAdapterItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updatePoints(int points) {
        if (headerPointsView != null) {
            headerPointsView.setText(CommonUtils.formatInt(points));
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder having built this holder from the same
        // getItemViewType value, so HEAD rows always get a HeaderViewHolder.
        if (getItemViewType(position) == ITEM_TYPE_HEAD) {
            TaskAdapterItem item = items.get(position);
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bindHeader(item);
        } else {
            TaskAdapterItem item = items.get(position);
            DayTaskViewHolder viewHolder = (DayTaskViewHolder) holder;
            viewHolder.bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEAD) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_usertask_header, parent, false);
            return new HeaderViewHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.item_usertask_daytask, parent, false);
            return new DayTaskViewHolder(root);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's stored type unchanged, so the position must be within items.
        return items.get(position).getType();
    }

    /**
     * The daily task row; its nested vertical list gets one ItemDayTaskAdapter per holder, reused
     * across binds.
     */
    public class DayTaskViewHolder extends RecyclerView.ViewHolder {

        private LinearLayoutManager layoutManager;
        private ItemDayTaskAdapter adapter;
        private RecyclerView dayTaskRecycler;
        private View container;

        public DayTaskViewHolder(View itemView) {
            super(itemView);
            dayTaskRecycler = (RecyclerView) itemView.findViewById(R.id.day_task_rv);
            container = itemView.findViewById(R.id.day_task_ll);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            adapter = new ItemDayTaskAdapter(context);
            dayTaskRecycler.setLayoutManager(layoutManager);
            dayTaskRecycler.setAdapter(adapter);
        }

        /**
         * Hides the row when the item, its response or the task list is missing or empty. In that
         * case it returns before setTasks, so the nested adapter keeps its earlier tasks while
         * hidden. Otherwise it shows the row and hands the tasks over.
         */
        public void bind(TaskAdapterItem vo) {
            if (vo == null
                    || vo.getResp() == null
                    || vo.getResp().getDailyTasks() == null
                    || vo.getResp().getDailyTasks().size() <= 0) {
                container.setVisibility(View.GONE);
                return;
            } else {
                container.setVisibility(View.VISIBLE);
            }
            adapter.setTasks(vo.getResp().getDailyTasks());
        }
    }

    /**
     * The header row acts as its own business view. Its presenter's answers, mainly sign-in
     * display and red bag results, therefore arrive here and not in the fragment.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements UserTaskBusinessContract.UserTaskBusinessView {

        private RecyclerView sevenDayRecycler;
        private LinearLayoutManager layoutManager;
        private ItemHeaderSignAdapter signAdapter;
        private UserTaskBusinessContract.IUserTask presenter;
        private TextView tipDoublePoints;
        private TextView exchangeButton;
        private TextView pointsRecordButton;
        private TextView rechargeChannel;
        private View sevenDaySignLayout;
        private TextView sevenGoRechargeView;
        private View sevenGetScorePanel;
        /**
         * The seven-day adapter calls this when a red bag is tapped. It uses the presenter
         * assigned in bindHeader, and the result arrives at onTaskRedBag.
         */
        public OnDaySignHolderListener holderListener = new OnDaySignHolderListener() {
            @Override
            public void onClickRedBag() {
                presenter.getMyTaskRedBag();
            }
        };

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tipDoublePoints = (TextView) itemView.findViewById(R.id.tv_tip_double_points);
            rechargeChannel = (TextView) itemView.findViewById(R.id.recharge_channel);
            // This sets the adapter-wide field, not a holder field, so updatePoints can reach this
            // view.
            headerPointsView = (TextView) itemView.findViewById(R.id.usertask_points);
            pointsRecordButton = (TextView) itemView.findViewById(R.id.points_record_btn);
            exchangeButton = (TextView) itemView.findViewById(R.id.exchage_btn);
            sevenDayRecycler = (RecyclerView) itemView.findViewById(R.id.seven_day_rv);
            sevenDaySignLayout = itemView.findViewById(R.id.user_task_sevenday_ll);
            sevenGoRechargeView = (TextView) itemView.findViewById(R.id.seven_go_recharge_view);
            sevenGetScorePanel = itemView.findViewById(R.id.seven_get_score_panel);

            // top bg height
            View inner_point = itemView.findViewById(R.id.inner_point);
            View user_task_header_bg = itemView.findViewById(R.id.user_task_header_bg);
            // The status bar height comes from the host activity's decor view, so
            // ContextUtils.getActivity must resolve an activity from the item view's context.
            int statusBarHeight = WindowInsetsHelper.getStatusBarHeight(ContextUtils.getActivity(itemView.getContext()).getWindow().getDecorView());
            ViewGroup.LayoutParams layoutParams = user_task_header_bg.getLayoutParams();
            // The background is 210dp plus the status bar, and inner_point's top margin is 50dp
            // plus the status bar. At density 2 with a 48 px bar these are 420 + 48 = 468 px and
            // 100 + 48 = 148 px.
            layoutParams.height = DisplayUtil.dpToPx(210.0F) + statusBarHeight;
            user_task_header_bg.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) inner_point.getLayoutParams();
            mlp.topMargin = DisplayUtil.dpToPx(50.0F) + statusBarHeight;
            inner_point.setLayoutParams(mlp);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            signAdapter = new ItemHeaderSignAdapter(context);
            signAdapter.setListener(holderListener);
            sevenDayRecycler.setAdapter(signAdapter);
            sevenDayRecycler.setLayoutManager(layoutManager);

            exchangeButton.setOnClickListener(this::openShopping);
            pointsRecordButton.setOnClickListener(this::openRuleWebPage);
            sevenGoRechargeView.setOnClickListener(this::openTaskCenter);
            // Both buttons get the same width: the wider of the two labels, measured at size 14,
            // plus 42dp. For example, labels of 180 and 150 px at density 2 give 180 + 84 = 264 px
            // for each button.
            String content = StreamingApplication.getInstance2().getString(R.string.user_mission9_diamond);
            String content2 = StreamingApplication.getInstance2().getString(R.string.user_mission10);
            int width1 = CommonUtils.measureTextWidth(content, 14);
            int width2 = CommonUtils.measureTextWidth(content2, 14);
            int dp42 = DisplayUtil.dpToPx(42.0F);
            if (width1 > width2) {
                pointsRecordButton.setWidth(width1 + dp42);
                exchangeButton.setWidth(width1 + dp42);
            } else {
                exchangeButton.setWidth(width2 + dp42);
                pointsRecordButton.setWidth(width2 + dp42);
            }
        }

        private void openVipRecharge(UserTaskInfoResp resp, View view) {
            // Does nothing when the response has no recharge URL. FLAG_ACTIVITY_NEW_TASK lets
            // startActivity work even when context is not an Activity.
            if (!TextUtils.isEmpty(resp.getVipRechargeUrl())) {
                Intent intent = BannerNotificationActivity.createIntent(context, resp.getVipRechargeUrl());
                intent.putExtra("EXTRA_TITLE", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        private void openRuleWebPage(View view) {
            // Appends a nocache query to the quest URL from AppUtils, then opens it in
            // BannerNotificationActivity under the user_mission21_diamond title.
            String url2 = "?nocache=true";

            Intent intent = new Intent(context, BannerNotificationActivity.class)
                    .putExtra("extra_notification", (AppUtils.getMyQuestUrl() + url2)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_TITLE", context.getString(R.string.user_mission21_diamond));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * With a null response, as after a failed load, nothing is bound and the views keep their
         * current content. Otherwise it shows the score and the double-points tip when
         * getNewUser() is 1. The earn panel follows isPayShowFlag and the recharge entry follows
         * isVipRechargeShow.
         */
        public void bindHeader(TaskAdapterItem item) {
            if (item.getResp() != null) {
                UserTaskInfoResp resp = item.getResp();
                headerPointsView.setText(CommonUtils.formatInt(resp.getScore()));
                if (item.getResp().getNewUser() == 1) {//双倍积分
                    tipDoublePoints.setVisibility(View.VISIBLE);
                } else {
                    tipDoublePoints.setVisibility(View.GONE);
                }
                // 付费用户展示赚积分
                if (resp.isPayShowFlag()) {
                    sevenGetScorePanel.setVisibility(View.VISIBLE);
                } else {
                    sevenGetScorePanel.setVisibility(View.GONE);
                }
                // The presenter is created on the first bind that has a response and is reused
                // after that. Each such bind calls signInDisplay again, and the answer reaches
                // onDaySignDisplySuccess or onDaySignDisplayFailed.
                if (presenter == null) {
                    presenter = new UserTaskPresenter(this);
                }
                presenter.signInDisplay();
                if (resp.isVipRechargeShow()) {
                    rechargeChannel.setVisibility(View.VISIBLE);
                    // The listener captures this bind's response, so a later bind replaces it with
                    // the newer one.
                    rechargeChannel.setOnClickListener(v -> openVipRecharge(resp, v));
                } else {
                    rechargeChannel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onDaySignDisplySuccess(SevenDaySignInfo sevenDaySignInfo) {
            List<SignPrize> userSignPrizeList;
            // A null info or prize list hides the section. Days signed defaults to 0 when
            // currentSignInfo is null, so seven prizes with no current info show seven prizes and
            // zero signed.
            if (sevenDaySignInfo == null || (userSignPrizeList = sevenDaySignInfo.signPrizeList) == null) {
                sevenDaySignLayout.setVisibility(View.GONE);
            } else {
                int sign = 0;
                DaySignInStatusHolder.PelraFenStatusInfo info = sevenDaySignInfo.currentSignInfo;
                if (info != null) {
                    sign = info.signInDays;
                }
                signAdapter.setData(userSignPrizeList, sign);
                sevenDaySignLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDaySignDisplayFailed(int errorCode) {
            sevenDaySignLayout.setVisibility(View.GONE);
        }

        @Override
        public void onBusinessSuccess(Object response) {

        }

        @Override
        public void onBusinessFailed(String reason) {

        }

        @Override
        public void onTaskRedBag(UserTaskRedBagResp resp) {
            // A null response is ignored. Without an award a short toast is shown; otherwise the
            // award dialog opens with the response.
            if (resp == null) {
                return;
            }
            if (!resp.isHasAward()) {
                ToastUtils.makeText(itemView.getContext(), R.string.usertask17, Toast.LENGTH_SHORT).show();
                return;
            }
            new UserTaskRedBagDialog(itemView.getContext(), R.style.Theme_Dialog).showAward(resp);
        }

        /**
         * This and the following presenter callbacks pass their result to UserTaskViews with this
         * holder as the view.
         */
        @Override
        public void onGetTaskScoreSuccess(GetScoreResp getScoreResp) {
            UserTaskViews.showScoreResult(this, getScoreResp);
        }

        @Override
        public void onGetTaskScoreFailed(int errorCode) {
            UserTaskViews.showRedBagCount(this, errorCode);
        }

        @Override
        public void onExchangeSuccess(ExchangeResp exchangeResp) {
            UserTaskViews.showExchangeResult(this, exchangeResp);
        }

        @Override
        public void onExchangeFailed(int errorCode) {
            UserTaskViews.showCoinCount(this, errorCode);
        }

        @Override
        public void onGetMyTaskInfo(UserTaskInfoResp resp) {
            UserTaskViews.showTaskInfo(this, resp);
        }

        @Override
        public void onGetMyTaskInfoFail() {
            UserTaskViews.showEmpty(this);
        }

        private void openShopping(View view) {
            context.startActivity(new Intent(context, ShoppingActivity.class));
        }

        private void openTaskCenter(View view) {
            IntentUtil.openAccount(context, true, 0);
        }

        /**
         * Resolves the lifecycle owner from the item view's context, so lifecycle queries on this
         * view refer to the hosting screen rather than to the holder.
         */
        @Override
        public Lifecycle getLifecycle() {
            return ContextUtils.getLifecycleOwner(itemView.getContext()).getLifecycle();
        }
    }
}
