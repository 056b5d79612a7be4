/*
 * Runs the four red pack requests of ConfigClient: list, grab, status and setting. Each request
 * subscribes on the io scheduler, is observed on the main thread and hands its result to a single
 * CallBackRedPack. Each request keeps its latest Subscription in a field, and onDestroy drops the
 * callback and unsubscribes all of them. A result reaches the callback only while one is set and
 * the presenter is not destroyed. Failures are reported as null results, except a failed grab,
 * which passes its status code.
 */
package chat.meme.inke.live.red_pack;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.live.red_pack.model.RedPackGrabReq;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackListRsp;
import chat.meme.inke.live.red_pack.model.RedPackResp;
import chat.meme.inke.live.red_pack.model.RedPackSetReq;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import toast.ToastUtils;

public class RedPackPresenter extends BaseLifecyclePresenter implements IRedPackPresenter {
    /**
     * Each field holds only the most recent subscription of its request. Only redPackSet cancels
     * the previous one before starting another.
     */
    private Subscription listSubscription;
    private Subscription grabSubscription;
    private Subscription statusSubscription;
    private Subscription setSubscription;

    /**
     * Set through setCallBackRedPack and nulled in onDestroy, after which every response handler
     * drops its result.
     */
    private IRedPackPresenter.CallBackRedPack callBack;

    public RedPackPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callBack = null;

        unsubscribeQuietly(listSubscription);
        unsubscribeQuietly(grabSubscription);
        unsubscribeQuietly(statusSubscription);
        unsubscribeQuietly(setSubscription);
    }

    @Override
    public void setCallBackRedPack(CallBackRedPack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void redPackList(String liveId, long uid, long id, int type, int size) {
        // ConfigClient takes uid, id and liveId in a different order from this method's
        // parameters.
        listSubscription = ConfigClient.getInstance()
                .redPackList(uid, id, liveId, type, size)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RedPackListRsp>() {
                    @Override
                    public void onResponseSucceed(RedPackListRsp redPackListRsp) {
                        super.onResponseSucceed(redPackListRsp);
                        if (callBack != null && !isDestroy()) {
                            // A null body is reported exactly like a failure, as a null list.
                            if (redPackListRsp == null) {
                                callBack.callBackList(null);
                            } else {
                                callBack.callBackList(redPackListRsp.list);
                            }

                        }
                    }

                    @Override
                    public void onResponseFailed(int status, String msg) {
                        super.onResponseFailed(status, msg);
                        if (callBack != null && !isDestroy()) {
                            callBack.callBackList(null);
                        }
                    }
                });
    }

    @Override
    public void redPackGrab(String liveId, long uid, long id, int status) {
        RedPackGrabReq req = new RedPackGrabReq(liveId, uid, id, status);
        grabSubscription = ConfigClient.getInstance()
                .redPackGrab(req)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RedPackGrabRsp>() {
                    @Override
                    public void onResponseSucceed(RedPackGrabRsp redPackGrabRsp) {
                        super.onResponseSucceed(redPackGrabRsp);
                        if (callBack != null && !isDestroy()) {
                            callBack.callBackGrab(redPackGrabRsp);
                        }
                    }

                    @Override
                    public void onResponseFailed(int status, String msg) {
                        super.onResponseFailed(status, msg);
                        if (callBack != null && !isDestroy()) {
                            // An exception thrown by the error callback is printed instead of
                            // escaping the subscriber.
                            try {
                                callBack.callBackGrabError(status);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void redPackStatus(long uid, long appFuncId) {
        // RedPackBizLayer passes its stream id here as appFuncId.
        statusSubscription = ConfigClient.getInstance()
                .redPackStatus(uid, appFuncId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RedPackStatusResp>() {
                    @Override
                    public void onResponseSucceed(RedPackStatusResp redPackStatusResp) {
                        super.onResponseSucceed(redPackStatusResp);
                        if (callBack != null && !isDestroy()) {
                            callBack.callBackStatus(redPackStatusResp);
                        }
                    }

                    @Override
                    public void onResponseFailed(int status, String msg) {
                        super.onResponseFailed(status, msg);
                        if (callBack != null && !isDestroy()) {
                            // A null status makes RedPackBizLayer drop netty status pushes until a
                            // later request succeeds.
                            callBack.callBackStatus(null);
                        }
                    }
                });
    }

    @Override
    public void redPackSet(long num, long money, int count, int sendType, int type) {
        RedPackSetReq sendReq1 = new RedPackSetReq(num, money, count, sendType, type);
        // Cancels any earlier setting request, so only the latest can deliver a result.
        unsubscribe(setSubscription);
        setSubscription = ConfigClient.getInstance().redPackSetting(sendReq1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RedPackResp>() {
                    @Override
                    public void onResponseSucceed(RedPackResp redPackResp) {
                        super.onResponseSucceed(redPackResp);
                        if (callBack != null && !isDestroy()) {
                            callBack.callBackRedPackSet(redPackResp);
                        }
                    }

                    @Override
                    public void onResponseFailed(int status, String msg) {
                        super.onResponseFailed(status, msg);
                        if (callBack != null && !isDestroy()) {
                            // Status 2000051 additionally shows the treasure chest unavailable
                            // toast before the null result is reported.
                            if (status == 2000051) {
                                ToastUtils.show(StreamingApplication.getLocalizedContext(), R.string.treasure_chest_unavailable);
                            }

                            callBack.callBackRedPackSet(null);
                        }
                    }
                });
    }

    @Override
    public void cancelRedPackStatusRequest() {
        // Used by RedPackBizLayer when leaving a room, so a late status answer can't build a panel
        // in the next room.
        unsubscribeQuietly(statusSubscription);
    }

    /**
     * Skips null fields for requests that were never started.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
