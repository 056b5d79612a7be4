/*
 * Loads the user's task list and claims task awards through FpnnClient, publishing each outcome as
 * a Result in one of two LiveData fields. Each request runs on the Rx io scheduler and delivers on
 * the main thread. Starting a request first cancels the previous one of the same kind, and
 * onCleared cancels both. Callbacks return early once the view model is cleared, so nothing is
 * posted after it is gone.
 */
package chat.meme.inke.task.user_task.model;

import androidx.lifecycle.MutableLiveData;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.model.FpnnListResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.vm.BaseViewModel;
import chat.meme.inke.vm.Result;

import java.util.List;

import rx.Subscription;

public class UserTaskVM extends BaseViewModel {

    /**
     * Holds the task list: SUCCESS with the server list, or FAILED with null data, plus the
     * response code or -1 when the server answered with a failure.
     */
    public final MutableLiveData<Result<List<UserTaskInfo>>> taskListLive = new MutableLiveData<>();
    /**
     * Holds the claim outcome: SUCCESS with the response, or FAILED with null data.
     */
    public final MutableLiveData<Result<TaskAwardResp>> awardLive = new MutableLiveData<>();

    private Subscription infoSubscription;
    private Subscription awardSubscription;

    public void claimTaskAward(long taskId, String deviceId, long uid) {
        // Drops any claim still in flight, so only the newest claim can post to awardLive.
        unsubscribeAll(awardSubscription);

        TaskAwardReq taskAwardReq = new TaskAwardReq();
        taskAwardReq.taskId = taskId;
        taskAwardReq.deviceId = deviceId;
        taskAwardReq.uid = uid;
        awardSubscription = FpnnClient.getInstance().gotTaskAward(new FpnnSecureRequest<>(taskAwardReq))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<TaskAwardResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<TaskAwardResp> response) {
                        super.onNext(response);
                        if (isCleared()) {
                            return;
                        }
                        TaskAwardResp resp = response.getReturnObject();
                        // A null return object counts as a failure, just like an unsuccessful
                        // code.
                        if (resp != null && resp.isSuccess()) {
                            postSuccess(awardLive, resp.isSuccess() ? Result.Status.SUCCESS : Result.Status.FAILED, resp);
                        } else {
                            postSuccess(awardLive, Result.Status.FAILED, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isCleared()) {
                            return;
                        }
                        // Transport errors also end as FAILED with no data, so observers see the
                        // same failure shape for every failed claim.
                        postSuccess(awardLive, Result.Status.FAILED, null);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both subscriptions are cancelled so neither callback outlives the view model.
        unsubscribeAll(infoSubscription, awardSubscription);
    }

    public void loadTasks() {
        // Cancels an earlier list request so an older reply cannot overwrite a newer one.
        unsubscribeAll(infoSubscription);

        infoSubscription = FpnnClient.getInstance()
                .getTaskInfo(new FpnnSecureRequest<>(new SecureParams()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<FpnnListResponse<UserTaskInfo>>>(null) {
                    @Override
                    public void onNext(ObjectReturn<FpnnListResponse<UserTaskInfo>> response) {
                        super.onNext(response);
                        if (isCleared()) {
                            return;
                        }
                        FpnnListResponse<UserTaskInfo> resp = response.getReturnObject();
                        if (resp != null && resp.isSuccess()) {
                            postSuccess(taskListLive, resp.isSuccess() ? Result.Status.SUCCESS : Result.Status.FAILED, resp.getList());
                        } else {
                            // Passes the server code when a response arrived, and -1 when the
                            // return object is null.
                            postFailure(taskListLive, Result.Status.FAILED, resp != null ? resp.code : -1, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isCleared()) {
                            return;
                        }
                        // Unlike the failure branch above, a thrown error posts through
                        // postSuccess with FAILED and carries no code.
                        postSuccess(taskListLive, Result.Status.FAILED, null);
                    }
                });
    }
}
