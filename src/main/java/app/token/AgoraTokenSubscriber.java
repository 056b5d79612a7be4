/*
 * Handles the result of one Agora token request made by TokenManager. On success it cancels any
 * pending retry, stores the token and its fetch time in TokenManager and PreferenceStore2, and
 * passes the token to the softly held listener if that listener is still reachable. On an error
 * whose status code is 599 or below, it schedules AgoraRetrySubscriber to request again two
 * seconds later, as long as the shared attempts counter is under five.
 */
package app.token;

import android.content.Context;
import android.text.TextUtils;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.AgoraTokenResp;
import chat.meme.inke.network.SimpleSubscriber;

import app.util2.AsyncExecutor;
import app.util2.PreferenceStore2;

import java.lang.ref.SoftReference;

class AgoraTokenSubscriber extends SimpleSubscriber<ObjectReturn<AgoraTokenResp>> {

    final TokenManager tokenManager;
    final SoftReference listenerRef;
    /**
     * A one-element array shared by every retry in the same request chain, so increments made by
     * AgoraRetrySubscriber are visible here. It starts at 0, and retries are allowed while it is 0
     * through 4, which gives at most five.
     */
    final int[] attempts;

    AgoraTokenSubscriber(TokenManager tokenManager, Context context, final SoftReference softReference, final int[] requestCount) {
        super(context);
        this.tokenManager = tokenManager;
        this.listenerRef = softReference;
        this.attempts = requestCount;
    }

    @Override
    public void onNext(ObjectReturn<AgoraTokenResp> objectReturn) {
        super.onNext(objectReturn);
        tokenManager.unsubscribeAll(tokenManager.agoraRetrySubscription);
        tokenManager.agoraRetrySubscription = null;
        AgoraTokenResp agoraTokenResp = objectReturn.getReturnObject(AgoraTokenResp.class);
        // A missing or empty token leaves the cached token and its fetch time unchanged.
        if (agoraTokenResp == null || TextUtils.isEmpty(agoraTokenResp.agoraToken)) {
            return;
        }
        tokenManager.agoraToken = agoraTokenResp.agoraToken;
        tokenManager.agoraLastFetchTime = System.currentTimeMillis();
        PreferenceStore2.getInstance().putLong("last_agora_token_ts", tokenManager.agoraLastFetchTime);
        if (listenerRef != null && listenerRef.get() != null) {
            ((ITokenPresenter.OnTokenRefreshListener) listenerRef.get()).onRefreshAgoraToken(agoraTokenResp.agoraToken);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ErrorStatus errorStatus = this.errorStatus;
        if (errorStatus == null) {
            return;
        }
        if (errorStatus.code > 599) {
            return;
        }
        // retry up to five times, two seconds apart
        int[] counter = this.attempts;
        if (counter != null && counter[0] < 5) {
            tokenManager.unsubscribeAll(tokenManager.agoraRetrySubscription, tokenManager.agoraTokenSubscription);
            tokenManager.agoraRetrySubscription = null;
            tokenManager.agoraRetrySubscription = AsyncExecutor.scheduleDelayed(new AgoraRetrySubscriber(this), 2000);
        }
    }
}
