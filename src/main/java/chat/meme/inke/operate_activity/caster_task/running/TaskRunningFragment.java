/*
 * Shows the current board's running tasks in a horizontal list, with the completed count and intro
 * text visible only on the caster side. The board comes either from setTaskBoard before the view
 * exists or from TaskBoardPresenter through onBusinessSuccess. Both paths end in showTasks, which
 * counts finished tasks and hands the list to TaskRunningAdapter. Card clicks become a TaskInfo2
 * EventBus event carrying the deposit flag from the last response.
 */
package chat.meme.inke.operate_activity.caster_task.running;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.operate_activity.caster_task.TaskBoardPresenter;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoard;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoardResp;
import chat.meme.inke.operate_activity.caster_task.model.TaskInfo;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;

import ui.taskicon.TaskInfo2;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务板：进行中的任务
 */
public class TaskRunningFragment extends Fragment implements BaseContract.BaseLifecycleView<TaskBoardResp>,
        TaskRunningAdapter.OnTaskClickListener {

    private static final String BUNDLE_REGION = "cast_region";
    private static final String BUNDLE_CAST = "is_cast";

    private RecyclerView        recyclerView;
    private TextView            totalProgressView;
    private TextView            introView;
    private TaskRunningAdapter  adapter;
    private TaskBoardPresenter  presenter;
    @Nullable
    private TaskBoard           taskBoard;
    private boolean             isCast;  // 是否是主播端
    private String              region;
    private boolean             isDeposit;

    /**
     * The isPC value becomes the caster flag, which decides card height, button visibility and the
     * header views.
     */
    public static TaskRunningFragment newInstance(String castRegion, boolean isPC) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_REGION, castRegion);
        args.putBoolean(BUNDLE_CAST, isPC);
        TaskRunningFragment fragment = new TaskRunningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts tasks whose clamped score equals the total: scores of 100/100, 150/100 and 20/50 give
     * 2 of 3. It then hands the same list to the adapter.
     */
    private void showTasks(ArrayList<TaskInfo> tasks) {
        int totalTask = tasks.size();
        int completedTask = 0;
        for (TaskInfo task : tasks) {
            if (task.getScore() == task.getTotalScore()) {
                ++completedTask;
            }
        }
        totalProgressView.setText(getString(R.string.streamer_mission11, completedTask, totalTask));
        adapter.setTasks(tasks);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isCast = args.getBoolean(BUNDLE_CAST);
            region = args.getString(BUNDLE_REGION);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_CAST, isCast);
        outState.putString(BUNDLE_REGION, region);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_task_runing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.cast_task_running_rv);
        totalProgressView = view.findViewById(R.id.cast_task_running_total_progress_tv);
        introView = view.findViewById(R.id.cast_task_running_intro_tv);
        introView.setText(getString(R.string.mission_rewards, 3));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Transparent 9dp gaps between cards, with none after the last, match the two 9dp spans
        // the adapter reserves when sizing three cards.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        builder.setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL)
                .setSizeDp(9)
                .setColor(Color.TRANSPARENT)
                .setDrawLastDivider(false);
        recyclerView.addItemDecoration(builder.build());
        adapter = new TaskRunningAdapter(isCast);
        adapter.setOnTaskClickListener(this);
        recyclerView.setAdapter(adapter);
        presenter = new TaskBoardPresenter(this);
        // A preset board with at least one task is shown at once, without a request; the presenter
        // exists from here on, which refresh relies on.
        if (taskBoard == null || taskBoard.getTaskList() == null || taskBoard.getTaskList().isEmpty()) {
            // 没有预先设置的任务数据时主动拉取一次
            presenter.loadTaskBoard(region, false);
        } else {
            showTasks(taskBoard.getTaskList());
        }
        // The completed count and intro text appear only on the caster side.
        introView.setVisibility(isCast ? View.VISIBLE : View.GONE);
        totalProgressView.setVisibility(isCast ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBusinessSuccess(TaskBoardResp taskBoardResp) {
        // A null response changes nothing. Otherwise the board and deposit flag are stored even
        // when the task list is missing, and the cards are redrawn only when a list is present.
        if (taskBoardResp == null) {
            return;
        }
        taskBoard = taskBoardResp.getCurrentAnchorTaskInfo();
        isDeposit = taskBoardResp.getDeposit() == 1;
        if (taskBoard == null || taskBoard.getTaskList() == null) {
            return;
        }
        showTasks(taskBoard.getTaskList());
    }

    /**
     * A failure leaves the shown list and the deposit flag as they are.
     */
    @Override
    public void onBusinessFailed(String errMsg) {

    }

    @Override
    public void onTaskClick(int taskType, long giftId) {
        EventBus.getDefault().post(new TaskInfo2(taskType, giftId, isDeposit));
    }

    /**
     * 刷新任务进度
     */
    public void refresh() {
        // Skips the load when the view has not been created or the fragment is below STARTED. A
        // skipped call is not retried later.
        if (presenter != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            presenter.loadTaskBoard(region, false);
        }
    }

    /**
     * Only stores the board. It is displayed when onViewCreated runs after this call, not
     * immediately.
     */
    public void setTaskBoard(@Nullable TaskBoard board) {
        taskBoard = board;
    }
}
