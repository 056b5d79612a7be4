/*
 * Issues the PK network requests (info, start, accept, cancel, exit, restart and friend list) and
 * hands results to an OnPkCallBack. Most request kinds keep their own Subscription, and a new
 * request of a kind first unsubscribes the previous one. Every subscriber here that reports back
 * checks isDestroy first, so nothing is delivered once the lifecycle owner is destroyed. The
 * friend list is cached in friendListData, which switchMegaList and filterMegaList reuse to show
 * the full list or only mega users without another request.
 */
package chat.meme.inke.pk2.presenter;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.AcceptPKResp;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;

import com.fenvonor.meme.common.BaseApplication;

import app.scheduler.Schedulers;
import api.InkeApi;
import app.pk.PkActions;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import rx.Subscription;

import app.util2.PreferenceStore2;

import user.profile.UserInfoResponse;

public class NewPkPresenter extends BaseLifecyclePresenter implements OnPkListener {
    private Subscription friendListSubscription;
    private Subscription startSubscription;
    private Subscription cancelSubscription;
    private Subscription exitSubscription;
    private Subscription acceptSubscription;
    private Subscription restartSubscription;
    /**
     * Last response passed to onResponseSucceed, kept whole even when a filtered copy was
     * delivered; null until the first successful load.
     */
    private UserInfoResponse friendListData;

    public NewPkPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * Unsubscribes only a subscription that is still active; a null or finished one is left alone.
     */
    private void unsubscribeIfActive(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void getPkInfo(GetPKInfoParams params, final OnPkCallBack onPkCallBack) {
        // Delegates to PkActions with this presenter; no field here tracks the info request.
        PkActions.getPkInfo(this, params, onPkCallBack);
    }

    @Override
    public void acceptPk(AcceptPKParams params, final OnPkCallBack onPkCallBack) {
        unsubscribeIfActive(acceptSubscription);
        // Declining (accept 0) sends the request with a plain subscriber that reports nothing back
        // and is not stored in acceptSubscription; any other value is tracked and answered through
        // onCallBackAcceptPk.
        if (params.accept == 0) {
            InkeApi.getInstance().acceptPK2(params, new SimpleSubscriber<>(BaseApplication.getAppContext()));
        } else {
            acceptSubscription =
                    InkeApi.getInstance()
                            .acceptPK2(
                                    params,
                                    new SimpleSubscriber<ObjectReturn<AcceptPKResp>>(
                                            BaseApplication.getAppContext()) {
                                        @Override
                                        public void onNext(
                                                ObjectReturn<AcceptPKResp> acceptPKRespObjectReturn) {
                                            super.onNext(acceptPKRespObjectReturn);
                                            if (NewPkPresenter.this.isDestroy()) {
                                                return;
                                            }
                                            if (onPkCallBack != null) {
                                                AcceptPKResp resp =
                                                        acceptPKRespObjectReturn.getReturnObject(
                                                                AcceptPKResp.class);
                                                if (resp != null) {
                                                    // The second argument is true only when accept is 1,
                                                    // so a value such as 2 reports as not accepted; a
                                                    // missing body reports code -1.
                                                    onPkCallBack.onCallBackAcceptPk(
                                                            resp.code,
                                                            params.accept == 1);
                                                } else {
                                                    onPkCallBack.onCallBackAcceptPk(
                                                            -1, params.accept == 1);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            super.onError(t);
                                            if (NewPkPresenter.this.isDestroy()) {
                                                return;
                                            }
                                            if (onPkCallBack != null) {
                                                // errorStatus comes from SimpleSubscriber; without
                                                // it the callback gets -1, the same code used for a
                                                // missing body.
                                                if (errorStatus != null) {
                                                    onPkCallBack.onCallBackAcceptPk(
                                                            errorStatus.code,
                                                            params.accept == 1);
                                                } else {
                                                    onPkCallBack.onCallBackAcceptPk(
                                                            -1, params.accept == 1);
                                                }
                                            }
                                        }
                                    });
        }
    }

    @Override
    public void doCancelPk(RestartPKParams params) {
        // Cancel and exit only replace their previous request and report nothing to a callback.
        unsubscribeIfActive(cancelSubscription);
        cancelSubscription =
                InkeApi.getInstance()
                        .cancelPK2(params, new SimpleSubscriber<>(BaseApplication.getAppContext()));
    }

    @Override
    public void doExitPk(ExitPKPrams params) {
        unsubscribeIfActive(exitSubscription);
        exitSubscription =
                InkeApi.getInstance()
                        .exitPK2(params, new SimpleSubscriber<>(BaseApplication.getAppContext()));
    }

    @Override
    public void doGetFriendList(int page, final OnPkCallBack onPkCallBack) {
        // Runs on the computation scheduler and is observed on the main thread, so the callback
        // runs on the UI thread.
        unsubscribeIfActive(friendListSubscription);
        friendListSubscription =
                ConfigClient.getInstance()
                        .getFriendList(page)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new OldResponseSubscriber<UserInfoResponse>() {
                                    @Override
                                    public void onResponseSucceed(UserInfoResponse userInfoResponse) {
                                        super.onResponseSucceed(userInfoResponse);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        // Cached before the callback check, so switchMegaList can
                                        // use it even when the load was made without a callback.
                                        friendListData = userInfoResponse;
                                        if (onPkCallBack != null) {
                                            // The mega-only list replaces the full one when the
                                            // response is marked mega, has a non-empty list and
                                            // the stored open_mega preference is true; otherwise
                                            // the response, even a null one, is passed on
                                            // unchanged.
                                            if (userInfoResponse != null
                                                    && userInfoResponse.data != null
                                                    && userInfoResponse.data.mega
                                                    && userInfoResponse.data.list != null
                                                    && !userInfoResponse.data.list.isEmpty()) {
                                                boolean open_mega =
                                                        PreferenceStore2.getInstance().getBoolean("open_mega", false);
                                                if (open_mega) {
                                                    filterMegaList(onPkCallBack);
                                                    return;
                                                }
                                            }
                                            onPkCallBack.onCallBackFriendList(userInfoResponse);
                                        }
                                    }

                                    @Override
                                    public void onResponseFailed(int code, String allMessage) {
                                        super.onResponseFailed(code, allMessage);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        if (onPkCallBack != null) {
                                            // A failed load reports null, and friendListData keeps
                                            // what was cached before.
                                            onPkCallBack.onCallBackFriendList(null);
                                        }
                                    }
                                });
    }

    @Override
    public void doRestartPk(RestartPKParams params, final OnPkCallBack onPkCallBack) {
        unsubscribeIfActive(restartSubscription);
        restartSubscription =
                InkeApi.getInstance()
                        .restartPK2(
                                params,
                                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(
                                        BaseApplication.getAppContext()) {
                                    @Override
                                    public void onNext(
                                            ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                                        super.onNext(codeFpnnResponseObjectReturn);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        if (onPkCallBack != null) {
                                            CodeFpnnResponse resp =
                                                    codeFpnnResponseObjectReturn.getReturnObject(
                                                            CodeFpnnResponse.class);
                                            // A missing body is reported as -1.
                                            onPkCallBack.onCallBackReStartPk(resp != null ? resp.code : -1);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        if (onPkCallBack != null) {
                                            // A network error leaves code 0, which reads as success.
                                            onPkCallBack.onCallBackReStartPk(errorStatus != null
                                                    && errorStatus.code != 0 ? errorStatus.code : -1);
                                        }
                                    }
                                });
    }

    @Override
    public void doStartPk(StartPKParams params, final OnPkCallBack onPkCallBack) {
        // Both a missing body and an error reach onCallBackStartPk as null, so null stands for
        // both cases.
        unsubscribeIfActive(startSubscription);
        startSubscription =
                InkeApi.getInstance()
                        .startLivePK2(
                                params,
                                new SimpleSubscriber<ObjectReturn<StartPKResp>>(
                                        BaseApplication.getAppContext()) {
                                    @Override
                                    public void onNext(ObjectReturn<StartPKResp> startPKRespObjectReturn) {
                                        super.onNext(startPKRespObjectReturn);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        if (onPkCallBack != null) {
                                            StartPKResp resp =
                                                    startPKRespObjectReturn.getReturnObject(StartPKResp.class);
                                            onPkCallBack.onCallBackStartPk(resp);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        if (NewPkPresenter.this.isDestroy()) {
                                            return;
                                        }
                                        if (onPkCallBack != null) {
                                            onPkCallBack.onCallBackStartPk(null);
                                        }
                                    }
                                });
    }

    @Override
    public void onDestroy() {
        // Runs the base teardown, then drops the pending friend list, start, accept and restart
        // requests.
        super.onDestroy();
        unsubscribeIfActive(friendListSubscription);
        unsubscribeIfActive(startSubscription);
        unsubscribeIfActive(acceptSubscription);
        unsubscribeIfActive(restartSubscription);
    }

    @Override
    public void switchMegaList(boolean isChecked, OnPkCallBack onPkCallBack) {
        if (friendListData == null
                || friendListData.data == null
                || friendListData.data.list == null) {
            return;
        }
        if (isChecked) {
            filterMegaList(onPkCallBack);
        } else {
            if (onPkCallBack != null) {
                onPkCallBack.onCallBackFriendList(friendListData);
            }
        }
    }

    // Hands the cached friend list to the callback with only mega users kept
    private void filterMegaList(OnPkCallBack onPkCallBack) {
        // Callers ensure that friendListData, its data and its list are non-null. Null entries and
        // non-mega users are skipped: [A mega, null, B not mega] yields [A].
        ArrayList<UserInfoResponse.UserInfo2> newList = new ArrayList<>();
        for (UserInfoResponse.UserInfo2 userInfo : friendListData.data.list) {
            if (userInfo != null && userInfo.megaUser) {
                newList.add(userInfo);
            }
        }
        if (onPkCallBack != null) {
            // The result is a new response with only data set, holding the original mega flag and
            // the filtered list; the cached response itself is not changed.
            UserInfoResponse data = new UserInfoResponse();
            UserInfoResponse.UserList userList = new UserInfoResponse.UserList();
            userList.mega = friendListData.data.mega;
            userList.list = newList;
            data.data = userList;
            onPkCallBack.onCallBackFriendList(data);
        }
    }
}
