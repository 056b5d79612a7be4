/*
 * Shows the caster's task board for a region, lets the caster pick tasks, and starts them.
 * onViewCreated wires the views and asks TaskBoardPresenter for the board. Its onBusinessSuccess
 * and onBusinessFailed callbacks hide the loading bar and then either fill the ChooseAdapter or
 * show the empty view. Tapping start collects the checked task ids and sends them through a
 * TaskStartPresenter. That presenter's onStartSuccess or onStartFailed callback clears the
 * starting flag, and a success is passed on to the OnTaskStartedListener. The region is carried in
 * the fragment arguments and in the saved instance state under the same key.
 */
package chat.meme.inke.operate_activity.caster_task.choose;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.operate_activity.caster_task.TaskBoardPresenter;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoard;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoardResp;
import chat.meme.inke.operate_activity.caster_task.start.TaskStartPresenter;
import chat.meme.inke.operate_activity.caster_task.start.TaskStatCallback;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import toast.ToastUtils;

/**
 * 主播选择任务
 */
public class TaskChooseFragment extends Fragment implements View.OnClickListener,
        BaseContract.BaseLifecycleView<TaskBoardResp>, TaskStatCallback {

    /**
     * Read from the arguments in onCreate, and replaced by the saved state in onViewCreated when
     * one exists.
     */
    private String castRegion;

    private RecyclerView recyclerView;
    private ChooseAdapter adapter;
    private ContentLoadingProgressBar loadingView;
    private View emptyView;
    private TextView titleView;

    private TaskBoardPresenter presenter;
    private View startButton;
    private View refreshIcon;

    private OnTaskStartedListener taskStartedListener;

    /**
     * Set while a start request is in flight so that repeated taps don't send it twice. Both start
     * callbacks reset it.
     */
    private boolean starting;

    /**
     * Passes the region through the arguments so that it is still available when the system
     * recreates the fragment.
     */
    public static TaskChooseFragment newInstance(String castRegion) {
        Bundle args = new Bundle();
        args.putString("cast_region", castRegion);
        TaskChooseFragment fragment = new TaskChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setLoading(boolean show) {
        if (show) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    private void startSelectedTasks() {
        int[] checkedTaskIds = adapter.getCheckedTaskIds();

        // With fewer than three checks, or none (null), the method only shows the message asking
        // for three tasks and sends nothing.
        if (checkedTaskIds == null || checkedTaskIds.length < 3) {
            ToastUtils.makeText(getContext(), getString(R.string.streamer_mission2, 3)).show();
            return;
        }
        // Because the count check runs first, too few checks still show the message while a
        // request is pending.
        if (starting) return;
        starting = true;


        // A fresh presenter is made for each request, with this fragment receiving its callbacks.
        TaskStartPresenter presenter = new TaskStartPresenter(this);
        presenter.startTask2(RtmRoomManager.getStreamId(), castRegion, checkedTaskIds);

    }

    @Override
    public void onBusinessSuccess(TaskBoardResp data) {
        setLoading(false);

        // When the response or its board is missing, the start button stays visible and the
        // adapter keeps whatever tasks it already had.
        if (data == null || data.getCurrentAnchorTaskInfo() == null) {
            emptyView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            return;
        }

        TaskBoard taskBoard = data.getCurrentAnchorTaskInfo();

        if (taskBoard == null || taskBoard.getTaskList() == null || taskBoard.getTaskList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            // Clearing the adapter's tasks also clears any checks.
            adapter.setTasks(null);
        } else {
            emptyView.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            adapter.setTasks(taskBoard.getTaskList());
        }
    }

    @Override
    public void onBusinessFailed(String errorMsg) {
        setLoading(false);
        // A failure hides the empty view and leaves the adapter's current tasks in place.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The empty view also acts as a refresh target, so tapping it reloads the board just as
        // the refresh button does.
        if (id == R.id.cast_task_choose_refresh_btn || id == R.id.common_empty_view) {
            // Animates the refresh icon with a spring while the reload starts.
            SpringAnimations.startAll(
                    SpringAnimations.createVerticalSpring(refreshIcon, 0.75f, 200f, 0, -360));
            refreshTasks();
        } else if (id == R.id.cast_task_choose_start_btn) {
            startSelectedTasks();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_task_choose, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            castRegion = args.getString("cast_region");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored state takes priority over the arguments read in onCreate.
        if (savedInstanceState != null) {
            castRegion = savedInstanceState.getString("cast_region");
        }

        emptyView = view.findViewById(R.id.common_empty_view);
        emptyView.setOnClickListener(this);

        titleView = view.findViewById(R.id.cast_task_choose_title);
        // The argument 3 fills the required task count into the title text.
        titleView.setText(getString(R.string.streamer_mission5, 3));

        loadingView = view.findViewById(R.id.loading_view);

        // mutate gives this bar its own drawable state, so the tint does not spread to other users
        // of the same drawable resource.
        if (loadingView.getIndeterminateDrawable() != null) {
            loadingView.getIndeterminateDrawable()
                    .mutate()
                    .setColorFilter(getResources().getColor(R.color.brand_color), PorterDuff.Mode.SRC_ATOP);
        }

        refreshIcon = view.findViewById(R.id.cast_task_choose_refresh_iv);
        view.findViewById(R.id.cast_task_choose_refresh_btn).setOnClickListener(this);
        startButton = view.findViewById(R.id.cast_task_choose_start_btn);
        startButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.cast_task_choose_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ChooseAdapter();
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        // Gaps of 8dp in colour 0, which is fully transparent, with no gap after the last row.
        builder.setSizeDp(8).setColor(0).setDrawLastDivider(false);
        recyclerView.addItemDecoration(builder.build());

        // The loading bar stays visible until a presenter callback calls setLoading(false).
        setLoading(true);

        presenter = new TaskBoardPresenter(this);
        // The first load passes false, while the refresh path passes true.
        presenter.loadTaskBoard(castRegion, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cast_region", castRegion);
    }

    private void refreshTasks() {
        // Unlike the first load, a refresh does not show the loading bar.
        presenter.loadTaskBoard(castRegion, true);
    }

    public void setOnTaskStartedListener(OnTaskStartedListener listener) {
        this.taskStartedListener = listener;
    }

    @Override
    public void onStartSuccess(TaskBoard taskBoard) {
        starting = false;

        if (taskStartedListener != null) {
            taskStartedListener.onTaskStart(taskBoard);
        }
    }

    @Override
    public void onStartFailed(int errCode, String errMsg) {
        starting = false;

        ToastUtils.makeText(getContext(), R.string.tw_newbromission_fail).show();

        // Code 200001 marks the adapter as claimed, so rows with a target text show the claim
        // notice, become disabled and lose their checks. The server's own message is then shown
        // after the generic failure toast.
        if (errCode == 200001) {
            if (adapter != null) {
                adapter.setClaimed(true);
            }

            ToastUtils.makeText(getContext(), errMsg).show();
        }
    }

    /**
     * Lets the hosting code learn which board a successful start produced.
     */
    public interface OnTaskStartedListener {
        void onTaskStart(TaskBoard taskBoard);
    }
}
