/*
 * Bottom sheet for the caster task feature that hosts either a task-choosing fragment or a
 * running-task fragment in one container, with a rule view toggled from the header. Arguments set
 * by newInstance are read in onCreate. After recreation, the values onSaveInstanceState stored
 * override them, and onViewCreated then picks the child fragment. When the chooser reports a
 * started task, the panel switches to the running fragment and notifies its
 * OnTaskStatusChangeListener. While its view exists it listens on EventBus for TaskInfo2 and
 * dismisses itself for any level other than 2.
 */
package chat.meme.inke.operate_activity.caster_task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.operate_activity.caster_task.choose.TaskChooseFragment;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoard;
import chat.meme.inke.operate_activity.caster_task.running.TaskRunningFragment;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import ui.taskicon.TaskInfo2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskPanel extends BaseBottomSheet implements TaskChooseFragment.OnTaskStartedListener {
    /**
     * Set only when the running fragment is shown; stopRunningTask depends on it.
     */
    private TaskRunningFragment runningFragment;
    private ImageView ruleButton;
    private View ruleContent;
    private TextView titleView;
    private OnTaskStatusChangeListener statusChangeListener;
    /**
     * Passed to the running fragment when that fragment is created; it comes from setTaskBoard or
     * onTaskStart and stays null otherwise.
     */
    private TaskBoard taskBoard;
    /**
     * Together with isCast, decides the first child: 0 for a caster shows the chooser, and
     * anything else shows the running view; onTaskStart sets it to 1.
     */
    private int taskStatus;
    private boolean isCast;
    private String casterRegion;

    public static TaskPanel newInstance(int taskStatus, boolean isCast, String province) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_cast", isCast);
        bundle.putString("caster_region", province);
        bundle.putInt("task_status", taskStatus);
        TaskPanel taskPanel = new TaskPanel();
        taskPanel.setArguments(bundle);
        return taskPanel;
    }

    /**
     * Flips the rule view and keeps the header in step: while the rules show, the button has the
     * back icon and the title reads the rule heading; otherwise it shows the info icon and the
     * panel title.
     */
    private void toggleRule() {
        ruleContent.setVisibility(ruleContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        ruleButton.setImageResource(ruleContent.getVisibility() == View.VISIBLE ? R.drawable.cmn_btn_pop_back : R.drawable.cmn_btn_nav_information);
        titleView.setText(ruleContent.getVisibility() == View.VISIBLE ? R.string.mission_rule1 : R.string.streamer_mission4);
    }

    private boolean isRuleShowing() {
        return ruleContent.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void setupBottomSheet(final BottomSheetBehavior<View> bottomSheetBehavior) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setHideable(false);
            try {
                getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getView() != null) {
                            bottomSheetBehavior.setPeekHeight(getView().getHeight());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            taskStatus = args.getInt("task_status");
            isCast = args.getBoolean("is_cast");
            casterRegion = args.getString("caster_region");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.setOnKeyListener(this::handleBackKey);
        }
        return dialog;
    }

    /**
     * Back first closes the rule view and consumes the key; when the rules are hidden it returns
     * false and leaves back to the dialog's default handling.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = isRuleShowing();
            if (handled) {
                toggleRule();
            }
            return handled;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so events stop once the view is gone; the
        // isRegistered check avoids unregistering an instance that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskInfo2 task2) {
        // Any TaskInfo2 whose level is not 2 closes the panel; dismissAllowingStateLoss avoids a
        // state-loss exception when the event arrives after state has been saved.
        if (task2.level != 2) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreated can restore them, including a taskStatus that onTaskStart
        // changed from its argument value.
        outState.putInt("task_status", taskStatus);
        outState.putBoolean("is_cast", isCast);
        outState.putString("caster_region", casterRegion);
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cast_task_panel_root, container, false);
    }

    /**
     * Registers the panel as the start listener so onTaskStart fires when the caster begins a
     * task; replace leaves only one child in the container.
     */
    private void showChooseFragment() {
        TaskChooseFragment fragment = TaskChooseFragment.newInstance(casterRegion);
        fragment.setOnTaskStartedListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.task_panel_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showRunningFragment() {
        runningFragment = TaskRunningFragment.newInstance(casterRegion, isCast);
        runningFragment.setTaskBoard(taskBoard);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.task_panel_container, runningFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Has an effect only after the running fragment has been shown, and then asks that fragment to
     * refresh.
     */
    public void stopRunningTask() {
        if (runningFragment != null) {
            runningFragment.refresh();
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Saved values take precedence over the arguments read in onCreate, so a recreated panel
        // keeps the status reached through onTaskStart.
        if (savedInstanceState != null) {
            taskStatus = savedInstanceState.getInt("task_status");
            isCast = savedInstanceState.getBoolean("is_cast");
            casterRegion = savedInstanceState.getString("caster_region");
        }
        ruleButton = view.findViewById(R.id.task_panel_root_rule_btn);
        ruleContent = view.findViewById(R.id.task_panel_rule_content);
        titleView = view.findViewById(R.id.task_panel_root_title);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRule();
            }
        });
        // A clickable view consumes touch events, so taps on the rule content stop there instead
        // of reaching views behind it.
        ruleContent.setClickable(true);
        // A caster whose status is 0 gets the chooser; a non-caster, or a caster with any other
        // status, gets the running view.
        if (taskStatus == 0 && isCast) {
            showChooseFragment();
        } else {
            showRunningFragment();
        }
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    @Override
    public void onTaskStart(TaskBoard taskBoard) {
        this.taskBoard = taskBoard;
        this.taskStatus = 1;
        showRunningFragment();
        if (statusChangeListener != null) {
            statusChangeListener.onTaskStatusChanged(1);
        }
    }

    public void setStatusChangeListener(OnTaskStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setTaskBoard(TaskBoard taskBoard) {
        this.taskBoard = taskBoard;
    }
}
