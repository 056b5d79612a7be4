/*
 * Second step of loading guard info for a room. When the room owner's lite info arrives, it checks
 * that the reply still belongs to the bound activity and room, and tells the listener whether the
 * owner's region shows the guard entry. Only for an enabled region does it send the guard-info
 * request that GuardInfoSubscriber handles. It reads GuardManager's listener and writes its
 * curGuardInfo.
 */
package chat.meme.inke.knight;

import android.content.Context;

import app.scheduler.Schedulers;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import logging.Logger2;

import rx.android.schedulers.AndroidSchedulers;

class UserInfoSubscriber extends SimpleSubscriber<ObjectReturn<UserLiteInfo>> {
    final GuardManager guardManager;
    final long uid;
    final LiveShowActivity activity;

    @Override
    public void onNext(ObjectReturn<UserLiteInfo> result) {
        super.onNext(result);

        UserLiteInfo response = result.getReturnObject(UserLiteInfo.class);
        if (response == null) {
            return;
        }

        final LiveShowActivity currentActivity = guardManager.getActivity();
        long currentUid = currentActivity == null ? -1 : currentActivity.getLiveUid();
        // activity is the one given at creation. A mismatch means GuardManager was rebound since
        // the request was sent, so this reply is dropped.
        if (activity != currentActivity || currentActivity == null || currentActivity.isFinishing() || currentUid != uid) {
            Logger2.tag("GuardManager").info("getCurUserGuardedInfo no act or bad room!");
            return;
        }

        boolean isEnabled = GuardManager.isRegionEnabled(response.region);
        if (guardManager.listener != null) {
            guardManager.listener.onGuardEntryShow(isEnabled);
        }
        // With curGuardInfo cleared, isGuardOf returns false and handleGuardRtm returns -1 for
        // this room.
        if (!isEnabled) {
            guardManager.curGuardInfo = null;
            return;
        }

        requestGuardInfo();
    }

    UserInfoSubscriber(GuardManager guardManager, Context context, long uid, LiveShowActivity activity) {
        super(context);
        this.guardManager = guardManager;
        this.uid = uid;
        this.activity = activity;
    }

    void requestGuardInfo() {
        final long startTime = System.currentTimeMillis();
        GetGuardInfoReq getGuardInfoReq = new GetGuardInfoReq();
        getGuardInfoReq.guardedUid = uid;
        // The request runs on the computation scheduler and its reply is observed on the main
        // thread, so GuardInfoSubscriber's listener call happens on the UI thread.
        FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(getGuardInfoReq)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation(
        )).subscribe(new GuardInfoSubscriber(this, null, startTime));
    }
}
