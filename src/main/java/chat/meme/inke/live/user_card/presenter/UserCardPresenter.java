/*
 * Runs the network requests behind the user card. Each call builds a SimpleSubscriber, stores it
 * in a field, and starts its request: contribution through FpnnClient.getDetailTicketChart, guard
 * info through getCurUserGuardedInfo, and reporting through InkeApi. Results reach the caller via
 * UserCardCallBack, with null passed on error. onDestroy unsubscribes whichever of the three
 * stored subscribers are set.
 */
package chat.meme.inke.live.user_card.presenter;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;
import api.InkeApi;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.knight.GetGuardInfoReq;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class UserCardPresenter extends BaseLifecyclePresenter implements IUserCardPresenter {
    /**
     * Each field holds only the most recent subscriber of its kind; the field is replaced on every
     * call and read by onDestroy.
     */
    SimpleSubscriber contributeSubscriber;
    SimpleSubscriber guideInfoSubscriber;
    SimpleSubscriber reportSubscriber;


    public UserCardPresenter(Lifecycle lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public void onDestroy() {
        // Base destroy runs first. The null checks cover request kinds that were never started.
        super.onDestroy();
        if (this.reportSubscriber != null) {
            this.reportSubscriber.unsubscribe();
        }
        if (this.guideInfoSubscriber != null) {
            this.guideInfoSubscriber.unsubscribe();
        }
        if (this.contributeSubscriber != null) {
            this.contributeSubscriber.unsubscribe();
        }
    }

    @Override
    public void reportUser(long operateUid, long reportedUid, int type) {
        // The success toast is shown before the request is sent, whatever its outcome.
        new ToastUtils(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.report_success)).show();
        ReportParams params = new ReportParams(operateUid, reportedUid, type);
        // Both overrides only defer to SimpleSubscriber, so the report result is not passed on.
        this.reportSubscriber = new SimpleSubscriber<Object>(null) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onNext(Object object) {
                super.onNext(object);
            }
        };
        // reportUser2 takes the subscriber directly instead of returning an observable to
        // subscribe to.
        InkeApi.getInstance().reportUser2(params, this.reportSubscriber);
    }

    @Override
    public void updateContribute(final long uid, final UserCardCallBack callback) {
        this.contributeSubscriber = new SimpleSubscriber<ObjectReturn<UserCardList>>(null, "getDetailTicketChart") {
            @Override
            public void onNext(ObjectReturn<UserCardList> objectReturn) {
                super.onNext(objectReturn);
                // If getReturnObject yields null, the callback is skipped on success. onError, by
                // contrast, reports null explicitly.
                UserCardList nickName = objectReturn.getReturnObject(UserCardList.class);
                if (nickName != null && callback != null) {
                    callback.callBackContribution(nickName);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (callback != null) {
                    // On failure the callback receives null, so callers must accept a null list.
                    callback.callBackContribution(null);
                }
            }
        };
        // Passes ON_DESTROY as the lifecycle stage, with the computation scheduler for work and
        // the main-thread scheduler for delivery.
        FpnnClient.getDetailTicketChart(null, BaseActivity.LifecycleStage.ON_DESTROY, Schedulers.computation(), AndroidSchedulers.mainThread(), new TickerRankRequestParams(uid), this.contributeSubscriber);
    }

    @Override
    public void updateGuideInfo(long uid, final UserCardCallBack callback) {
        GetGuardInfoReq body = new GetGuardInfoReq();
        // The uid whose guard info is wanted goes into guardedUid.
        body.guardedUid = uid;
        this.guideInfoSubscriber = new SimpleSubscriber<ObjectReturn<GetCurGuardInfoResp>>(null, "getCurUserGuardedInfo") {
            @Override
            public void onNext(ObjectReturn<GetCurGuardInfoResp> getCurGuardInfoRespObjectReturn) {
                super.onNext(getCurGuardInfoRespObjectReturn);
                GetCurGuardInfoResp resp = getCurGuardInfoRespObjectReturn.getReturnObject(GetCurGuardInfoResp.class);
                // Same null handling as updateContribute: a null response skips the callback, and
                // an error passes null.
                if (callback != null && resp != null) {
                    callback.callBackGuideInfo(resp);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (callback != null) {
                    callback.callBackGuideInfo(null);
                }
            }
        };
        // With subscribeOn computation and observeOn the main thread, onNext and onError run on
        // the UI thread.
        FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(body)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.guideInfoSubscriber);
    }
}
