/*
 * Loads the task board for the current anchor and stream through ConfigClient and hands the result
 * to a lifecycle-aware view. Each load cancels the previous request, so only the latest response
 * reaches the view. Results that arrive after the presenter is destroyed are dropped, and
 * onDestroy cancels any request still running.
 */
package chat.meme.inke.operate_activity.caster_task;

import androidx.annotation.NonNull;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.caster_task.model.TaskBoardResp;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class TaskBoardPresenter extends BaseLifecyclePresenter {
    private final BaseContract.BaseLifecycleView<TaskBoardResp> view;
    /**
     * Holds only the most recent request so that cancelSubscription can stop it.
     */
    private Subscription subscription;

    public TaskBoardPresenter(@NonNull BaseContract.BaseLifecycleView<TaskBoardResp> view) {
        super(view.getLifecycle());
        this.view = view;
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void loadTaskBoard(String province, boolean isCaster) {
        cancelSubscription();
        // The anchor and stream ids are read from RtmRoomManager at call time rather than passed
        // in, so the request follows whatever room is current.
        long uid = RtmRoomManager.getAnchorId();
        long streamId = RtmRoomManager.getStreamId();
        subscription = ConfigClient.getInstance().getTaskBoard(uid, province, streamId, isCaster)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<TaskBoardResp>() {
                    @Override
                    public void onResponseSucceed(TaskBoardResp resp) {
                        super.onResponseSucceed(resp);
                        // The isDestroy check keeps a late response from reaching a view that is
                        // gone, for a request that finished before onDestroy cancelled it.
                        if (TaskBoardPresenter.this.isDestroy()) {
                            return;
                        }
                        view.onBusinessSuccess(resp);
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String showMessage) {
                        super.onResponseFailed(errorCode, showMessage);
                        if (TaskBoardPresenter.this.isDestroy()) {
                            return;
                        }
                        view.onBusinessFailed(showMessage);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSubscription();
    }
}
