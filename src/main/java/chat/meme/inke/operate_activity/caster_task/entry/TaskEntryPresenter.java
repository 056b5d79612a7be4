/*
 * Fetches the task status for a URL and region through ConfigClient and hands the result, or the
 * error message, to the view on the main thread. Only one request is kept alive: a new load or
 * onDestroy unsubscribes the previous one. Responses that arrive after the presenter is destroyed
 * are dropped.
 */
package chat.meme.inke.operate_activity.caster_task.entry;

import androidx.annotation.NonNull;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.caster_task.model.TaskStatus;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import app.scheduler.Schedulers;

public class TaskEntryPresenter extends BaseLifecyclePresenter {
    private final BaseContract.BaseLifecycleView<TaskStatus> view;

    private Subscription requestSubscription;

    public TaskEntryPresenter(@NonNull BaseContract.BaseLifecycleView<TaskStatus> view) {
        super(view.getLifecycle());
        this.view = view;
    }

    public void loadTaskStatus(String url, String region) {
        // Drops any request still in flight, so an older response cannot overwrite a newer one.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        requestSubscription = ConfigClient.getInstance().getTaskStatus(url, region)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseSubscriber<TaskStatus>() {
                @Override
                public void onResponseSucceed(TaskStatus taskStatus) {
                    super.onResponseSucceed(taskStatus);
                    // The response may arrive after the owning lifecycle has ended; it is then not
                    // passed to the view.
                    if (TaskEntryPresenter.this.isDestroy()) return;
                    view.onBusinessSuccess(taskStatus);
                }

                @Override
                public void onResponseFailed(int errCode, String errMsg) {
                    super.onResponseFailed(errCode, errMsg);
                    if (TaskEntryPresenter.this.isDestroy()) return;
                    view.onBusinessFailed(errMsg);
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so that no callback reaches a destroyed view.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }
}
