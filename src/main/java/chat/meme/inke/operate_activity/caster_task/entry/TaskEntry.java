/*
 * Shows a small task entry in the live room and opens a TaskPanel when the entry is tapped. The
 * entry rotates between a star summary of finished tasks and a progress line for each task. Task
 * data comes from TaskEntryPresenter into onBusinessSuccess, which stores the list and status and
 * calls applyStatus to pick the broadcaster prompt, the rotation or a delayed auto-hide. Later
 * changes arrive through onTaskUpdate, through onTaskStatusChanged from the panel, and through
 * onStartSuccess from TaskStartPresenter, all working on the shared status, taskInfoList and
 * cycleIndex fields. Delayed work is posted on entryText or held as an Rx subscription or a
 * CountDownTimer, and cancelPending and onDestroyView remove it so nothing fires against a
 * torn-down view.
 */
package chat.meme.inke.operate_activity.caster_task.entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.operate_activity.caster_task.OnTaskStatusChangeListener;
import chat.meme.inke.operate_activity.caster_task.TaskPanel;
import chat.meme.inke.operate_activity.caster_task.model.BaseTaskInfo;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoard;
import chat.meme.inke.operate_activity.caster_task.model.TaskStatus;
import chat.meme.inke.operate_activity.caster_task.model.rtm.TaskUpdateAct;
import chat.meme.inke.operate_activity.caster_task.start.TaskStartPresenter;
import chat.meme.inke.operate_activity.caster_task.start.TaskStatCallback;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.CustomRatingBar;

import com.chika.live.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import app.model.StringIntPair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

import app.scheduler.Schedulers;

import ui.taskicon.TaskIcons;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class TaskEntry extends Fragment
    implements BaseContract.BaseLifecycleView<TaskStatus>, TaskStatCallback, OnTaskStatusChangeListener {
  /**
   * Bundle keys under which onSaveInstanceState stores the two values newInstance sets, so
   * onViewCreated can restore them after the fragment is recreated.
   */
  private static final String KEY_REQUEST_URL = "request_url";
  private static final String KEY_CASTER_REGION = "caster_region";
  private String requestUrl;
  private String casterRegion;

  /**
   * Callbacks posted on entryText; each one is kept so its cancel method can remove it before it
   * fires or before a replacement is posted.
   */
  private Runnable autoHideRunnable;
  private Runnable firstOpenRunnable;
  private Runnable resumeRunnable;

  /**
   * cycling is set by cycleTaskInfo and cleared by stopRotation; boardHeld makes startRotation
   * return early for the broadcaster during the 5 s after a task board starts.
   */
  private volatile boolean cycling;
  private volatile boolean boardHeld;
  private CustomRatingBar ratingBar;
  private TextView entryText;

  private TaskPanel taskPanel;
  private ViewGroup container;
  private CountDownTimer forceTaskTimer;

  private @DrawableRes int backgroundRes;
  private long lastClickTime;
  private TaskStatus taskStatus;
  /**
   * Status code read by applyStatus: 0 leads to the broadcaster prompt, 1 to the star rotation,
   * and 2 or 3 to the auto-hide; any other value changes nothing there.
   */
  private int status;
  private List<BaseTaskInfo> taskInfoList; // used in cycle task
  private TaskBoard taskBoard;
  /**
   * Next slot the rotation will draw: -1 is the star summary and 0..size-1 index taskInfoList. It
   * is incremented after each draw, so the slot on screen is cycleIndex - 1.
   */
  private int cycleIndex = -1;
  private Subscription rotationSubscription;
  private @Nullable LiveShowInterface liveShow;
  private TaskEntryPresenter presenter;
  private Runnable delayedRunnable;

  /**
   * The values are kept in plain fields, not fragment arguments, so onSaveInstanceState and
   * onViewCreated must carry them across recreation.
   */
  public static TaskEntry newInstance(String url, String casterRegion) {
    TaskEntry fragment = new TaskEntry();
    fragment.setRequestUrl(url);
    fragment.setCasterRegion(casterRegion);
    return fragment;
  }

  /**
   * Toggles the parent container passed to onCreateView, not the fragment's own view. When the
   * live show asks to hide operations, the container stays hidden whatever visible is. Hiding also
   * stops the rotation and every pending callback.
   */
  public void setEntryVisible(boolean visible) {
    if (container == null) return;
    if (liveShow != null && liveShow.checkIsNeedHideOpera()) {
      container.setVisibility(View.GONE);
      return;
    }
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (!visible) cancelPending();
  }

  public void onEntryClick() {
    // Debounces taps: a click within 500 ms of the last accepted one is ignored, so clicks at 1000
    // and 1400 ms open the panel once.
    if (SystemClock.elapsedRealtime() - lastClickTime <= 500) return;
    lastClickTime = SystemClock.elapsedRealtime();
    // Clearing the broadcaster's 5 s hold lets resumeRotation restart the rotation at once.
    if (isCast()) cancelResumeCallback();
    resumeRotation();
    showTaskPanel();
  }

  public void onTaskUpdate(int status, @Nullable TaskUpdateAct act) {
    if (!isAvailable()) return;
    // Without a pushed act or a loaded list there is nothing to patch, so the whole status is
    // fetched again.
    if (act == null || taskInfoList == null || taskInfoList.size() == 0) {
      reloadTaskStatus();
    } else {
      // Patches in place the score of every task that matches both the id and the type.
      for (BaseTaskInfo task : taskInfoList)
        if (task.getId() == act.getId() && task.getType() == act.getTaskType())
          task.setScore(act.getScore());
      // cycleIndex already points past the slot on screen, so cycleIndex - 1 redraws that slot
      // with the new score; -1, the star slot, is the floor.
      updateCycleText(Math.max(cycleIndex - 1, -1));
      onTaskStatusChanged(status);
    }
    updatePanel();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof LiveShowInterface) {
      liveShow = (LiveShowInterface) context;
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Kept so setEntryVisible can show or hide the parent that holds this entry.
    this.container = container;
    return inflater.inflate(R.layout.fragment_caster_task_entry, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops everything that could call back into the destroyed view: the forced-start timer,
    // EventBus delivery and the posted callbacks.
    if (forceTaskTimer != null) forceTaskTimer.cancel();
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

    cancelPending();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(StringIntPair pair) {
    // request to open the task panel as if the entry was clicked
    if (pair.count == 100008) {
      onEntryClick();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // The fields set by newInstance are lost when the system recreates the fragment, so they are
    // saved here.
    outState.putString(KEY_REQUEST_URL, requestUrl);
    outState.putString(KEY_CASTER_REGION, casterRegion);
  }

  @Override
  public void onStartSuccess(TaskBoard taskBoard) {
    this.taskBoard = taskBoard;
    setEntryVisible(true);
    // Without the text view, only the status and the panel are updated, because the message and
    // the 5 s hold both need entryText.
    if (entryText == null) {
      status = 1;
      dismissPanel();
      return;
    }
    resetWidth();
    showMessageRes(R.string.streamer_mission3);
    setBackground(R.drawable.bg_corner_12dp_32000000);

    // Shows the start message and holds it for 5 s. While boardHeld is true, startRotation returns
    // early for the broadcaster; then resumeRunnable ends the hold and redraws slot cycleIndex.
    cancelResumeCallback();
    resumeRunnable =
        new Runnable() {
          @Override
          public void run() {
            boardHeld = false;
            updateCycleText(cycleIndex);
          }
        };
    boardHeld = true;
    entryText.postDelayed(resumeRunnable, 5000);
    // Switches straight to the running status and closes the panel if it is showing.
    status = 1;
    dismissPanel();
  }

  private void resetWidth() {
    if (getView() == null) return;
    ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
    if (layoutParams == null) return;
    // Text slots use MATCH_PARENT; the star summary narrows the width in updateCycleText.
    if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
  }

  @Override
  public void onTaskStatusChanged(int status) {
    if (!isAvailable()) return;
    // Any status other than 0 cancels the pending forced start.
    if (status != 0 && forceTaskTimer != null) forceTaskTimer.cancel();
    if (status != this.status) {
      this.status = status;
      applyStatus();
    }
    // Fetches the task list if none is loaded yet, even when the status did not change.
    if (taskInfoList == null || taskInfoList.size() == 0) reloadTaskStatus();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Registered here and unregistered in onDestroyView, so events arrive only while the view
    // exists.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    // After recreation, newInstance was not called, so the url and region come back from the saved
    // Bundle.
    if (savedInstanceState != null) {
      requestUrl = savedInstanceState.getString(KEY_REQUEST_URL);
      casterRegion = savedInstanceState.getString(KEY_CASTER_REGION);
    }

    ratingBar = view.findViewById(R.id.cast_task_ratingBar);
    // The bar only displays progress; a tap on it is forwarded to onEntryClick like a tap on the
    // entry.
    ratingBar.setClickable(false);
    ratingBar.setOnRatingChangeListener(
        new CustomRatingBar.OnRatingChangeListener() {
          @Override
          public void onRatingChange(float ratingCount) {
          }

          @Override
          public void onRatingClick() {
            onEntryClick();
          }
        });

    entryText = view.findViewById(R.id.cast_task_entry_tv);

    setBackground(R.drawable.bg_corner_12dp_32000000);

    getView()
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onEntryClick();
              }
            });

    // The presenter is bound to this fragment's lifecycle and starts the first fetch. Its result
    // arrives in onBusinessSuccess or onBusinessFailed.
    presenter = new TaskEntryPresenter(this);
    presenter.loadTaskStatus(requestUrl, casterRegion);
  }

  private void setCasterRegion(String region) {
    casterRegion = region;
  }

  private void setRequestUrl(String url) {
    requestUrl = url;
  }

  public void dismissPanel() {
    if (taskPanel != null && isPanelShowing()) {
      taskPanel.dismiss();
    }
  }

  /**
   * True when any loaded task has type 3; false while no list is loaded.
   */
  public boolean hasType3Task() {
    if (taskInfoList == null) return false;
    for (BaseTaskInfo info : taskInfoList) {
      if (info.getType() == 3) return true;
    }
    return false;
  }

  @Override
  public void onBusinessSuccess(TaskStatus taskStatus) {
    // Results that arrive after the view is gone are ignored.
    if (taskStatus == null || !isAvailable()) return;
    this.taskStatus = taskStatus;
    this.status = taskStatus.getStatus();
    this.taskInfoList = taskStatus.getTaskInfoList();
    // The old rotation is stopped first, so a status-1 result restarts it from the star slot with
    // the new list.
    stopRotation();
    applyStatus();
  }

  @Override
  public void onBusinessFailed(String errMsg) {
    // A failed fetch, like a failed start, hides the entry, which also cancels all pending work.
    setEntryVisible(false);
  }

  @Override
  public void onStartFailed(int code, String errMsg) {
    setEntryVisible(false);
  }

  private boolean isAvailable() {
    // Guard for every UI step: both the context and the view must exist.
    return getContext() != null && getView() != null;
  }

  private void cancelResumeCallback() {
    boardHeld = false;
    if (resumeRunnable != null && entryText != null) entryText.removeCallbacks(resumeRunnable);
  }

  private void stopRotation() {
    if (rotationSubscription != null && !rotationSubscription.isUnsubscribed()) {
      rotationSubscription.unsubscribe();
    }
    cycling = false;
  }

  private void showFirstOpenTask() {
    // Only a viewer's first open for each user id gets the 10 s introduction. The flag is cleared
    // at once, so it runs once per uid; the rotation plays, then firstOpenRunnable stops it and
    // shows a fixed message. Every other case, including a missing entryText, falls through to a
    // plain rotation.
    if (!isCast()
        && PreferenceStore2.getInstance()
            .getBoolean("is_task_first_open_" + UserManager.getUid(), true)) { // 第一次打开app
      PreferenceStore2.getInstance().putBoolean("is_task_first_open_" + UserManager.getUid(), false);
      setEntryVisible(true);
      startRotation();
      if (entryText != null) {
        cancelFirstOpenCallback();
        firstOpenRunnable =
            new Runnable() {
              @Override
              public void run() {
                if (!isAvailable()) return;
                stopRotation();
                setBackground(R.drawable.bg_corner_12dp_32000000);
                resetWidth();
                showMessageRes(R.string.support_mission1);
              }
            };
        entryText.postDelayed(firstOpenRunnable, 10000);
        return;
      }
    }
    ensureVisible();
    startRotation();
  }

  private void ensureVisible() {
    if (!isContainerVisible()) {
      setEntryVisible(true);
      setBackground(R.drawable.bg_corner_12dp_32000000);
    }
  }

  private void showCasterTask() {
    if (isCast()) {
      // Broadcaster only: a forced start is armed when the stored time is more than 86400000 ms
      // (24 h) old.
      long time = PreferenceStore2.getInstance().getLong("last_force_task_time_" + UserManager.getUid());
      if (System.currentTimeMillis() - time > 86400000) startForceTaskTimer();
      setEntryVisible(true);
      setBackground(R.drawable.bg_corner_12dp_32000000);

      resetWidth();
      showMessageRes(R.string.streamer_mission1);
    }
  }

  private void reloadTaskStatus() {
    // Needs both the container and the presenter, so it does nothing before onViewCreated.
    if (container != null && presenter != null)
      presenter.loadTaskStatus(requestUrl, casterRegion);
  }

  /**
   * Stops the rotation and removes all four posted callbacks. Called when the entry hides and when
   * the view is destroyed.
   */
  private void cancelPending() {
    stopRotation();

    cancelAutoHideCallback();

    cancelFirstOpenCallback();
    cancelDelayedCallback();

    cancelResumeCallback();
  }

  private void applyStatus() {
    if (status == 0) {
      showCasterTask();
    } else if (status == 1) {
      // The bar gets one star per task, and the rotation then lights as many stars as there are
      // finished tasks.
      if (taskInfoList != null && !taskInfoList.isEmpty())
        ratingBar.setStarCount(taskInfoList.size());
      showFirstOpenTask();
    } else if (status == 2 || status == 3) {
      scheduleAutoHide();
    }
  }

  /**
   * Draws the finished-star summary once, then posts the hide for one minute after the task's end
   * time.
   */
  private void scheduleAutoHide() {
    cycleIndex = -1;
    cycleTaskInfo();

    cancelAutoHideCallback();
    autoHideRunnable =
        new Runnable() {
          @Override
          public void run() {
            if (!isAvailable()) return;
            setEntryVisible(false);
          }
        };
    long delay = 0;
    // getEndAt is in seconds, and delay is how long ago the task ended. A task that ended 20000 ms
    // ago gives a post delay of 60000 - 20000 = 40000 ms; with no end time, the full minute is
    // used.
    if (taskStatus != null && taskStatus.getEndAt() != 0) {
      long time = RtmRoomManager.toRelativeTime(taskStatus.getEndAt() * 1000L);
      delay = System.currentTimeMillis() - time;
    }
    entryText.postDelayed(autoHideRunnable, 60 * 1000 - delay); // hide the entry one minute after the task ended
    ensureVisible();
  }

  private void showMessageRes(@StringRes int id) {
    if (!isAvailable()) return;
    showText(getString(id));
  }

  /**
   * Shows text in place of the stars: the text view is made visible and the bar INVISIBLE, so the
   * layout keeps its space.
   */
  private void showText(String msg) {
    if (entryText != null) {
      entryText.setText(msg);
      entryText.setSelected(true);
      if (backgroundRes != 0) setBackground(backgroundRes);
      if (entryText.getVisibility() != View.VISIBLE) entryText.setVisibility(View.VISIBLE);
      if (ratingBar != null && ratingBar.getVisibility() == View.VISIBLE)
        ratingBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * One rotation step. With no tasks it shows zero stars at 68 dp; otherwise it wraps cycleIndex
   * at the list size, draws that slot and advances. With two tasks the order is stars, task 0,
   * task 1, then stars again.
   */
  private void cycleTaskInfo() {

    if (!isAvailable()) return;

    ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
    if (taskInfoList == null || taskInfoList.isEmpty()) {
      showStars(0);
      if (layoutParams != null) layoutParams.width = DisplayUtil.dpToPx(68);
      return;
    }
    if (layoutParams != null)
      if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

    cycling = true;
    if (cycleIndex >= taskInfoList.size()) {
      cycleIndex = -1;
    }
    updateCycleText(cycleIndex);
    cycleIndex++;
  }

  private void showStars(int activeCount) {
    if (!isAvailable()) return;

    if (ratingBar != null) {
      ratingBar.setVisibility(View.VISIBLE);
      ratingBar.setStar(activeCount);
      setBackground(R.drawable.bg_corner_12dp_32000000);
    }
    // The text is hidden with INVISIBLE, so the stars take its place without a layout change.
    if (entryText != null) entryText.setVisibility(View.INVISIBLE);
  }

  private boolean isContainerVisible() {
    return container != null && container.getVisibility() == View.VISIBLE;
  }

  /**
   * 是否为主播端
   *
   * @return true 是, false 否, 观众端
   */
  private boolean isCast() {
    return liveShow != null && liveShow.isCast();
  }

  @SuppressLint("DefaultLocale")
  private void updateCycleText(int cycle) {
    // A slot past the end falls back to the star slot, -1.
    if (taskInfoList == null || taskInfoList.isEmpty() || getView() == null) return;
    if (cycle >= taskInfoList.size()) cycle = -1;

    BaseTaskInfo info;
    ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
    if (cycle == -1) {
      // A task counts as finished once its score reaches its total.
      int total = taskInfoList.size(), finished = 0;

      for (BaseTaskInfo task : taskInfoList)
        if (task.getScore() >= task.getTotalScore()) finished++;
      if (layoutParams != null) {
        // Worked example: 3 tasks give 3*16 + 2*4 + 12 = 68 dp, the same width used for an empty
        // list.
        layoutParams.width =
            DisplayUtil.dpToPx(
                total * 16
                    + (total - 1) * 4
                    + 12); // (dp) width = 16 * total + 2 * 2 * (total - 1) + 6 * 2
      }
      showStars(finished);
    } else {
      if (layoutParams != null)
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)
          layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

      info = taskInfoList.get(cycle);
      // Type 0 shows score over total as a percentage, so 3 of 8 gives (int) 37.5 = 37%. Other
      // types show score/total and pass the gift id to the title lookup.
      if (info.getType() == 0) {
        showText(
            String.format(
                "%s: %d%%",
                TaskIcons.getTaskTitleByGiftId(getResources(), info.getType(), 0L),
                (int) ((float) info.getScore() / info.getTotalScore() * 100)));
      } else {
        showText(
            String.format(
                "%s: %d/%d",
                TaskIcons.getTaskTitleByGiftId(getResources(), info.getType(), info.getGiftId()),
                info.getScore(),
                info.getTotalScore()));
      }
    }
  }

  private void setBackground(@DrawableRes int resId) {
  }

  private void cancelFirstOpenCallback() {
    if (firstOpenRunnable != null) entryText.removeCallbacks(firstOpenRunnable);
  }

  private void cancelDelayedCallback() {
    if (delayedRunnable != null) entryText.removeCallbacks(delayedRunnable);
  }

  private void cancelAutoHideCallback() {
    if (autoHideRunnable != null) entryText.removeCallbacks(autoHideRunnable);
  }

  private void startForceTaskTimer() {
    // Replaces any running timer, so only one forced start is pending.
    if (forceTaskTimer != null) {
      forceTaskTimer.cancel();
    }
    forceTaskTimer =
        new CountDownTimer(
            3000 * 60 * 10,
            60 * 1000) {
          // timer 1 min every tick
          @Override
          public void onTick(long millisUntilFinished) {}

          @Override
          public void onFinish() {
            PreferenceStore2.getInstance()
                .putLong("last_force_task_time_" + UserManager.getUid(), System.currentTimeMillis());
            requestStart();
          }
        };
    forceTaskTimer.start();
  }

  private void requestStart() {
    // The start result comes back in onStartSuccess or onStartFailed.
    new TaskStartPresenter(this).startTask2(RtmRoomManager.getStreamId(), casterRegion);
  }

  private void showTaskPanel() {
    if (!isAvailable()) return;

    // A new panel is created on each open with the current status, role and region. It reports
    // status changes back through onTaskStatusChanged.
    if (isCast()) cancelDelayedCallback();
    taskPanel = TaskPanel.newInstance(status, isCast(), casterRegion);
    taskPanel.setStatusChangeListener(this);
    taskPanel.setTaskBoard(taskBoard);
    taskPanel.show(getChildFragmentManager(), "task_panel");
  }

  private void startRotation() {
    // The broadcaster's 5 s start message must not be overwritten, so the rotation waits for the
    // hold to end.
    if (isCast() && boardHeld) return;

    setBackground(R.drawable.bg_corner_12dp_32000000);
    stopRotation();
    cycleIndex = -1;
    cycleTaskInfo();
    // The first step, the star summary, is drawn at once; after that one step runs every 20000 ms
    // on the main thread. An error ends the stream without notice.
    rotationSubscription =
        Observable.interval(4000 * 5, 4000 * 5, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Observer<Long>() {
                  @Override
                  public void onCompleted() {}

                  @Override
                  public void onError(Throwable e) {}

                  @Override
                  public void onNext(Long aLong) {
                    cycleTaskInfo();
                  }
                });
  }

  private void resumeRotation() {
    // Restarts only when nothing is rotating and the status is 1.
    if (!cycling && status == 1) startRotation();
  }

  private void updatePanel() {
    if (taskPanel != null) taskPanel.stopRunningTask();
  }

  public boolean isPanelShowing() {
    return taskPanel != null && taskPanel.isDialogShowing();
  }
}
