/*
 * Runs the user-task network calls on an RxJava IO scheduler, handles results on the Android main
 * thread, and reports each outcome to the view it was given. The base presenter receives the
 * view's Lifecycle, or null when the view is null. Each kind of request keeps its own Subscription
 * field. Starting a request cancels the previous one of the same kind, except for the red-bag
 * request, and onDestroy cancels all five.
 */
package chat.meme.inke.operate_activity.user_task;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.sevendaysingin.SevenDaySignInfo;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class UserTaskPresenter extends BaseLifecyclePresenter implements UserTaskBusinessContract.IUserTask {

    UserTaskBusinessContract.UserTaskBusinessView view;

    public UserTaskPresenter(UserTaskBusinessContract.UserTaskBusinessView businessView) {
        // businessView may be null; then the base gets a null lifecycle and every callback skips
        // the view.
        super(businessView == null ? null : businessView.getLifecycle());
        this.view = businessView;
    }

    @Override
    public void exchageTask(ExchangeBodyReq bodyReq) {
        // Cancelling first means only the latest exchange reports back; a response to an earlier
        // call is dropped.
        unsubscribeIfActive(exchangeSubscription);
        exchangeSubscription = ConfigClient.getInstance().mytaskExchage(bodyReq)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ExchangeResp>() {
                    @Override
                    public void onResponseSucceed(ExchangeResp exchangeResp) {
                        // The base subscriber's handling runs before the view is told, in this and
                        // every other callback.
                        super.onResponseSucceed(exchangeResp);
                        if(view != null) view.onExchangeSuccess(exchangeResp);
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        super.onResponseFailed(code, error);
                        if(view != null) view.onExchangeFailed(code);
                    }
                });
    }

    @Override
    public void getMyTaskInfo() {
        // The panel can call this on each reload event; the earlier task-info request is cancelled
        // so only the newest result reaches the view.
        unsubscribeIfActive(taskInfoSubscription);
        taskInfoSubscription = ConfigClient.getInstance().mytaskInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<UserTaskInfoResp>() {
                    @Override
                    public void onResponseSucceed(UserTaskInfoResp taskInfoResp) {
                        super.onResponseSucceed(taskInfoResp);
                        if(view != null) view.onGetMyTaskInfo(taskInfoResp);
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        super.onResponseFailed(code, error);
                        if(view != null) view.onGetMyTaskInfoFail();
                    }
                });
    }

    @Override
    public void getMyTaskRedBag() {
        // No earlier red-bag subscription is cancelled here, so two calls can both report. The
        // field then holds only the latest, and that is the only one onDestroy can cancel.
        redBagSubscription = ConfigClient.getInstance().myTaskRedBag()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<UserTaskRedBagResp>() {
                    @Override
                    public void onResponseSucceed(UserTaskRedBagResp taskRedBagResp) {
                        super.onResponseSucceed(taskRedBagResp);
                        // Only this callback also checks isDestroy, so a result arriving after the
                        // presenter is destroyed is not shown.
                        if(view != null && !UserTaskPresenter.this.isDestroy()) view.onTaskRedBag(taskRedBagResp);
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        // A red-bag failure gets only the base handling; the view is not told.
                        super.onResponseFailed(code, error);
                    }
                });

    }

    @Override
    public void getTaskScore(int id) {
        // Requests the score for one task id; a newer request replaces any score request still
        // running.
        unsubscribeIfActive(scoreSubscription);
        scoreSubscription = ConfigClient.getInstance().getTaskScore(id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GetScoreResp>() {
                    @Override
                    public void onResponseSucceed(GetScoreResp getScoreResp) {
                        super.onResponseSucceed(getScoreResp);
                        if(view != null) view.onGetTaskScoreSuccess(getScoreResp);
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        super.onResponseFailed(code, error);
                        if(view != null) view.onGetTaskScoreFailed(code);
                    }
                });
    }

    @Override
    public void signInDisplay() {
        // Loads the seven-day sign-in display, cancelling any earlier sign-in request first.
        unsubscribeIfActive(signInSubscription);
        signInSubscription = ConfigClient.getInstance().signInDisplayDayTask()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SevenDaySignInfo>() {
                    @Override
                    public void onResponseSucceed(SevenDaySignInfo signInfo) {
                        super.onResponseSucceed(signInfo);
                        if(view != null) view.onDaySignDisplySuccess(signInfo);
                    }

                    @Override
                    public void onResponseFailed(int code, String error) {
                        super.onResponseFailed(code, error);
                        if(view != null) view.onDaySignDisplayFailed(code);
                    }
                });
    }

    /**
     * Each field holds the most recent subscription of its kind, or null if that request was never
     * started.
     */
    private Subscription taskInfoSubscription;
    private Subscription scoreSubscription;
    private Subscription exchangeSubscription;
    private Subscription signInSubscription;
    private Subscription redBagSubscription;

    @Override
    public void onDestroy() {
        // Cancelling all five stops any result that has not yet arrived from reaching the view.
        super.onDestroy();
        unsubscribeIfActive(taskInfoSubscription);
        unsubscribeIfActive(scoreSubscription);
        unsubscribeIfActive(exchangeSubscription);
        unsubscribeIfActive(signInSubscription);
        unsubscribeIfActive(redBagSubscription);
    }

    /**
     * Null means the request never started, and an already unsubscribed one is skipped, so this
     * can be called any number of times on the same field.
     */
    private void unsubscribeIfActive(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
