/*
 * Fetches one user's profile through FpnnClient and hands the parsed UserInfo to a caller's
 * callback on the main thread. It is tied to a lifecycle, so results that arrive after destroy are
 * ignored.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class MeCatPresenter extends BaseLifecyclePresenter {
    public MeCatPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * The request is built from the user id, sent on the computation scheduler and observed on the
     * main thread. There is no failure callback, so the callback is simply never called when the
     * request fails.
     */
    public void getUserInfo2(long rUid, OnUserInfoCallBack callBack) {
        UserInfoParams parameter = new UserInfoParams(rUid);
        FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(parameter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<UserInfo>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserInfo> objectReturn) {
                        super.onNext(objectReturn);
                        // A null wrapper or a destroyed lifecycle ends here without calling back,
                        // so callers must not wait on a reply.
                        if (isDestroy() || objectReturn == null) {
                            return;
                        }
                        UserInfo obj = objectReturn.getResultObj(UserInfo.class);
                        // A null callback is allowed, and the request then runs only for its side
                        // effects in the superclass.
                        if (callBack != null) {
                            callBack.onCallBackUser(obj);
                        }
                    }
                });
    }

    public interface OnUserInfoCallBack {
        void onCallBackUser(UserInfo receiveUserInfo);
    }
}
