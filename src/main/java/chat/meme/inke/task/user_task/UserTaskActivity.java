/*
 * Screen that lists the user's tasks in a pull-to-refresh RecyclerView fed by UserTaskVM. Loading
 * happens on create and on each pull. Results from taskListLive replace the adapter's items and
 * end the refresh spinner whether the load succeeded or failed. A claim tap from the adapter
 * arrives in onClickAward, which observes awardLive, requests the claim, and on success shows the
 * award dialog and marks the row claimed. Window insets move a top spacer, the refresh view's
 * bottom margin, and the MotionLayout toolbar's height and scene constraints.
 */
package chat.meme.inke.task.user_task;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.databinding.ActivityUserTaskBinding;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.task.user_task.model.TaskAwardResp;
import chat.meme.inke.task.user_task.model.UserTaskInfo;
import chat.meme.inke.task.user_task.model.UserTaskVM;
import chat.meme.inke.utils.UrlParamUtils;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.vm.FetchResultObserver;

import app.util2.DisplayUtil;
import app.view3.ViewUtils;
import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class UserTaskActivity extends AppCompatActivity implements OnRefreshListener, UserTaskAdapter.AwardClickListener {
    private SmartRefreshLayout refreshLayout;
    private UserTaskVM taskVm;
    private RecyclerView recyclerView;
    private UserTaskAdapter adapter;
    private UserTaskAwardDialog awardDialog;

    /**
     * Holds the last posted toolbar update, so a newer inset callback removes it and only the
     * latest insets are applied.
     */
    private Runnable pendingRunnable;
    private ActivityUserTaskBinding binding;

    private void onBackClick(final View v) {
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        taskVm.loadTasks();
    }

    /**
     * The previous award dialog is dismissed first so at most one is shown. showNow commits the
     * fragment at once, before setAwardResp's data is needed in onViewCreated.
     */
    private void showAwardDialog(final TaskAwardResp awardResp) {
        ViewUtils.dismissDialogSafely(awardDialog);
        awardDialog = new UserTaskAwardDialog();
        awardDialog.setAwardResp(awardResp);
        awardDialog.showNow(getSupportFragmentManager(), "user_task_award");
    }

    /**
     * A null scene or an unknown set id yields a null ConstraintSet, and setTopSpace then leaves
     * everything unchanged.
     */
    private void applyConstraint(final MotionScene motionScene, final String setId, final int padding, final int top) {
        setTopSpace(getConstraintSet(motionScene, setId), padding, top);
    }

    private ConstraintSet getConstraintSet(final MotionScene motionScene, final String setId) {
        if (null == motionScene) {
            return null;
        }
        return motionScene.getConstraintSet(this, setId);
    }

    private void setTopSpace(final ConstraintSet constraintSet, final int padding, final int top) {
        if (null == constraintSet) {
            return;
        }

        // The side argument passed by updateTopLayout is 3, which is ConstraintSet.TOP, so this
        // sets the spacer's top margin in that constraint set.
        constraintSet.setMargin(R.id.titleTopSpace, padding, top);
    }

    /**
     * Example at density 2 with top 24px and bottom 48px: the spacer gets a 24px top margin, and
     * the refresh view gets a bottom margin of 64 + 48 = 112px. The posted update then sets the
     * toolbar's minimum height to 24 + 88 = 112px.
     */
    private void updateTopLayout(int top, int bottom) {
        ViewGroup.LayoutParams lp = binding.titleTopSpace.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
        }
        ViewGroup.LayoutParams rlp = binding.userTaskRefresh.getLayoutParams();
        if (rlp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rlp).bottomMargin = DisplayUtil.dpToPx(32.0F) + bottom;
        }

        final int finalTop = top;
        if (pendingRunnable != null) {
            binding.getRoot().removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                int paddingTop = finalTop + DisplayUtil.dpToPx(44.0F);
                binding.userTaskToolbar.setMinimumHeight(paddingTop);
                binding.userTaskToolbar.setMinHeight(paddingTop);
                // The toolbar's scene is read only after it has been laid out with its new minimum
                // height.
                ViewUtils.runWhenLaidOut(binding.userTaskToolbar, new Runnable() {
                    @Override
                    public void run() {
                        MotionScene scene = binding.userTaskToolbar.getScene();
                        if (scene != null) {
                            // Scene set ids are looked up by name in the form package:id/name.
                            // Both the start and end sets get the same top space, so the toolbar
                            // keeps it at either end of its transition.
                            String packageName = getPackageName();
                            applyConstraint(scene, packageName + ":id/userTaskSceneEnd", 3, finalTop);
                            applyConstraint(scene, packageName + ":id/userTaskSceneStart", 3, finalTop);
                        }
                    }
                });
            }
        };
        binding.getRoot().post(pendingRunnable);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserTaskBinding.inflate(getLayoutInflater());
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        setContentView(binding.getRoot());

        // Apply window insets.
        WindowInsetsHelper.applyInsetsListeners(binding.getRoot(), false, null, new WindowInsetsHelper.OnWindowInsetsListener() {

            @Override
            public void onTargetSize(int top, int bottom) {
                // Any exception from the layout update is printed rather than thrown, so a bad
                // inset pass cannot crash the screen.
                try {
                    updateTopLayout(top, bottom);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onOriginalInsets(Insets originalInsets) {
                WindowInsetsBridge.onApplyWindowInsets(this, originalInsets);
            }


        });

        refreshLayout = binding.userTaskRefresh;
        recyclerView = binding.userTaskRv;

        binding.backBtn.setOnClickListener(this::onBackClick);
        // Only pull-to-refresh is supported; the list is always loaded whole.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new UserTaskAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder itemDecor = new DividerDecoration.Builder(this);
        // One-pixel divider with a 16dp left inset, and none under the last row.
        itemDecor.setLeftPaddingDp(16)
                .setSize(1)
                .setColor(ContextCompat.getColor(this, R.color.white_10))
                .setDrawLastDivider(false);
        recyclerView.addItemDecoration(itemDecor.build());

        // The view model belongs to this activity, so its LiveData and loaded tasks outlive
        // configuration changes.
        taskVm = new ViewModelProvider(this).get(UserTaskVM.class);
        taskVm.taskListLive.observe(this, new FetchResultObserver<List<UserTaskInfo>>() {
            @Override
            protected void onSuccess(final List<UserTaskInfo> infos) {
                super.onSuccess(infos);
                // The spinner is stopped on both outcomes; on failure the current list stays as it
                // was.
                refreshLayout.finishRefresh();
                adapter.setItems(infos);
            }

            @Override
            protected void onFailed(final int code, final String msg) {
                super.onFailed(code, msg);
                refreshLayout.finishRefresh();
            }
        });
        taskVm.loadTasks();

        binding.taskHelperIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task help web page, with the app's common query parameters appended,
                // inside the banner activity.
                startActivity(BannerNotificationActivity.createIntent(UserTaskActivity.this,
                        UrlParamUtils.appendCommonParams(FlavorConfig.getWebBaseHost() + "/html/misc/index.html#/usertask")));
            }
        });
    }

    @Override
    public void onClickAward(final AppCompatCheckedTextView textView, final UserTaskInfo taskInfo, final int position) {
        if (null == taskInfo) {
            return;
        }
        // Earlier award observers are removed first, so only one is active, and it is bound to
        // this tap's task and row position.
        taskVm.awardLive.removeObservers(this);
        taskVm.awardLive.observe(this, new FetchResultObserver<TaskAwardResp>() {
            @Override
            protected void onSuccess(final TaskAwardResp taskAwardResp) {
                super.onSuccess(taskAwardResp);
                if (null != taskAwardResp) {
                    showAwardDialog(taskAwardResp);

                    taskInfo.status = 2; // 更新状态，已领取
                    // Only this row is rebound, which disables its button and shows the claimed
                    // label.
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            protected void onFailed(final int code, final String msg) {
                super.onFailed(code, msg);
            }
        });
        // The claim request carries the task's own task id, device id and user id.
        taskVm.claimTaskAward(taskInfo.taskId, taskInfo.deviceId, taskInfo.uid);
    }
}
