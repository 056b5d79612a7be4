/*
 * Handles the result of one Zego token request made by TokenManager. A non-empty token is passed
 * through onRefreshAgoraToken to the softly held listener, if that listener is still reachable. On
 * an error whose status code is 599 or below, it first cancels the previous Zego request and
 * retry. It then schedules ZegoRetrySubscriber two seconds later, as long as the shared attempts
 * counter is under five.
 */
package app.token;

import android.content.Context;
import android.text.TextUtils;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.partyVideo.request.PartyVideoZegoTokenRsp;

import app.util2.AsyncExecutor;

import java.lang.ref.SoftReference;

class ZegoTokenSubscriber extends SimpleSubscriber<ObjectReturn<PartyVideoZegoTokenRsp>> {

    final TokenManager tokenManager;
    final SoftReference listenerRef;
    final int[] attempts;

    ZegoTokenSubscriber(TokenManager tokenManager, Context context, final SoftReference softReference, final int[] requestCount) {
        super(context);
        this.tokenManager = tokenManager;
        this.listenerRef = softReference;
        this.attempts = requestCount;
    }

    @Override
    public void onNext(ObjectReturn<PartyVideoZegoTokenRsp> objectReturn) {
        super.onNext(objectReturn);
        PartyVideoZegoTokenRsp zegoTokenResp = objectReturn.getReturnObject(PartyVideoZegoTokenRsp.class);
        if (zegoTokenResp == null || TextUtils.isEmpty(zegoTokenResp.zegoToken)) {
            return;
        }
        if (listenerRef != null && listenerRef.get() != null) {
            ((ITokenPresenter.OnTokenRefreshListener) listenerRef.get()).onRefreshAgoraToken(zegoTokenResp.zegoToken);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ErrorStatus errorStatus = this.errorStatus;
        if (errorStatus == null) {
            return;
        }
        // A missing error status, or a code such as 600, ends the chain with no retry.
        if (errorStatus.code > 599) {
            return;
        }
        int[] counter = this.attempts;
        // The counter starts at 0, so retries happen at counts 0 through 4, which gives at most
        // five.
        if (counter != null && counter[0] < 5) {
            tokenManager.unsubscribeAll(tokenManager.zegoRetrySubscription, tokenManager.zegoTokenSubscription);
            tokenManager.zegoRetrySubscription = null;
            // The delayed retry's subscription is stored in zegoTokenSubscription, so cancelling
            // that field also cancels a pending retry.
            tokenManager.zegoTokenSubscription = AsyncExecutor.scheduleDelayed(new ZegoRetrySubscriber(this), 2000);
        }
    }
}
