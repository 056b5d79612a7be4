/*
 * Handles the guard-info reply for a live room. It logs how long the request took, then drops the
 * reply unless the bound activity is alive and still shows the room the request was made for.
 * Otherwise it stores the decoded info on the GuardManager and passes it to the listener.
 */
package chat.meme.inke.knight;

import android.content.Context;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

import logging.Logger2;

class GuardInfoSubscriber extends SimpleSubscriber<ObjectReturn<GetCurGuardInfoResp>> {
    final UserInfoSubscriber userInfoSubscriber;
    final long startTime;

    @Override
    public void onNext(ObjectReturn<GetCurGuardInfoResp> respObjectReturn) {
        super.onNext(respObjectReturn);

        Logger2.tag("GuardManager").info("getCurUserGuardedInfo cost " + (System.currentTimeMillis() - startTime));

        LiveShowActivity activity = userInfoSubscriber.guardManager.getActivity();

        // The uid was captured by the UserInfoSubscriber when the request chain started, so a
        // reply that arrives after the user moved to another room cannot overwrite that room's
        // guard info.
        if (respObjectReturn == null || activity == null || activity.isFinishing() || activity.getLiveUid() != userInfoSubscriber.uid) {
            Logger2.tag("GuardManager").info("getCurUserGuardedInfo no act or bad room!");
            return;
        }

        userInfoSubscriber.guardManager.curGuardInfo = respObjectReturn.getReturnObject(GetCurGuardInfoResp.class);
        // An absent return object becomes an empty response rather than null, so handleGuardRtm,
        // which returns -1 only while curGuardInfo is null, treats the room as loaded.
        if (userInfoSubscriber.guardManager.curGuardInfo == null) {
            userInfoSubscriber.guardManager.curGuardInfo = new GetCurGuardInfoResp();
        }

        if (userInfoSubscriber.guardManager.listener != null) {
            userInfoSubscriber.guardManager.listener.onGuardInfoUpdate(userInfoSubscriber.guardManager.curGuardInfo);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger2.tag("GuardManager").error(throwable);
        super.onError(throwable);
    }

    /**
     * startTime is the millisecond clock read just before the request and is used only for the
     * cost log.
     */
    GuardInfoSubscriber(UserInfoSubscriber userInfoSubscriber, Context context, long startTime) {
        super(context);
        this.userInfoSubscriber = userInfoSubscriber;
        this.startTime = startTime;
    }
}
