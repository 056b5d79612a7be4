/*
 * Starts caster tasks on the server and reports the result to a TaskStatCallback. startTask2 packs
 * the stream id, region and task ids into a StartTaskReq and drops any request still in flight. It
 * runs the call on a computation thread and delivers the outcome on the main thread. The presenter
 * is bound to the callback's lifecycle, so late results are ignored after destroy.
 */
package chat.meme.inke.operate_activity.caster_task.start;

import androidx.annotation.NonNull;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.caster_task.model.StartTaskReq;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoardResp;

import java.util.ArrayList;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class TaskStartPresenter extends BaseLifecyclePresenter {


  private final TaskStatCallback callback;
  /**
   * Holds only the latest start request; both startTask2 and onDestroy unsubscribe it while it is
   * still active.
   */
  private Subscription subscription;

  public TaskStartPresenter(@NonNull TaskStatCallback callback) {

    super(callback.getLifecycle());
    this.callback = callback;
  }

  /**
   * Start task...
   *
   * @param tids the ids of tasks
   */
  public void startTask2(long streamId, String region, int... tids) {

    StartTaskReq req = new StartTaskReq();
    req.setRegion(region);
    req.setStreamId(streamId);

    // An explicit null array stays a null list, while a call with no ids sends an empty list,
    // because varargs then passes a zero-length array.
    ArrayList<Integer> tidsList = null;
    if (tids != null) {
      tidsList = new ArrayList<>();
      for (int tid : tids) {
        tidsList.add(tid);
      }
    }

    req.setTids(tidsList);

    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }

    subscription =
      ConfigClient.getInstance().startTask(req)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseSubscriber<TaskBoardResp>() {
          @Override
          public void onResponseSucceed(TaskBoardResp data) {

            super.onResponseSucceed(data);

            // A result that arrives after onDestroy is dropped, so the callback is not touched
            // once its lifecycle has ended.
            if (isDestroy()) {
              return;
            }

            // An exception in the success path, including one from the callback, is printed rather
            // than raised into the subscriber.
            try {
              callback.onStartSuccess(data.getCurrentAnchorTaskInfo());
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          @Override
          public void onResponseFailed(int code, String info) {

            super.onResponseFailed(code, info);

            if (isDestroy()) {
              return;
            }

            callback.onStartFailed(code, info);
          }
        });
  }


  @Override
  public void onDestroy() {

    super.onDestroy();

    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
