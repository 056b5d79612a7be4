/*
 * Keeps the Agora and Zego tokens in memory, together with their fetch times and the RxJava
 * subscriptions of the requests and retries that fetch them. getToken returns the cached token. It
 * first drops the token once six hours have passed since the last fetch, and starts a request when
 * no token is held. So the first call after expiry returns null, and the new token arrives later
 * through the listener. Each request gets a fresh one-element attempts counter, which its
 * subscriber and retry subscriber share. Before a new request starts, the previous request and
 * retry subscriptions are cancelled.
 */
package app.token;

import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.WildcardTokenReq;

import logging.Logger2;

import api.InkeApi;

import java.lang.ref.SoftReference;

import rx.Subscription;

public class TokenManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TokenManager instance;
    String agoraToken;
    private String zegoToken;
    Subscription agoraTokenSubscription;
    Subscription agoraRetrySubscription;
    Subscription zegoTokenSubscription;
    Subscription zegoRetrySubscription;
    long agoraLastFetchTime;
    private long zegoLastFetchTime;

    public static TokenManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TokenManager.class) {
            if (instance == null) {
                instance = new TokenManager();
            }
            return instance;
        }
    }

    /**
     * Pass a new counter array to start a fresh chain, and the same array for a retry, so the
     * limit of five retries holds; the returned Subscription lets callers cancel the call.
     */
    Subscription requestAgoraToken(final int[] requestCount, final SoftReference<ITokenPresenter.OnTokenRefreshListener> softReference) {
        AgoraTokenSubscriber simpleSubscriber = new AgoraTokenSubscriber(this, null, softReference, requestCount);
        return InkeApi.getInstance().getAgoraToken2(new WildcardTokenReq(null), simpleSubscriber);
    }

    public void cancelAgoraTokenRequest() {
        unsubscribeAll(agoraRetrySubscription, agoraTokenSubscription);
        agoraRetrySubscription = null;
    }

    /**
     * Skips null entries and subscriptions already unsubscribed, so fields that were never set can
     * be passed; a null varargs array does nothing.
     */
    public void unsubscribeAll(Subscription... subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (int i = 0; i < subscriptions.length; i++) {
            if (subscriptions[i] != null && !subscriptions[i].isUnsubscribed()) {
                subscriptions[i].unsubscribe();
            }
        }
    }

    /**
     * Acts only for type 0 and only when the cached token is at least 21600000 ms old, which is 6
     * × 3600 × 1000, that is six hours; the new request passes no listener.
     */
    public void refreshAgoraToken(int tokenType) {
        // cached tokens are treated as expired after six hours
        if (tokenType == 0 && System.currentTimeMillis() - agoraLastFetchTime >= 21600000) {
            agoraToken = null;
            unsubscribeAll(agoraRetrySubscription, agoraTokenSubscription);
            agoraRetrySubscription = null;
            agoraTokenSubscription = requestAgoraToken(new int[1], null);
        }
    }

    /**
     * Starts a fetch whatever the cache age: 0 requests an Agora token, 1 a Zego token, and any
     * other value does nothing.
     */
    public void requestToken(int tokenType, SoftReference<ITokenPresenter.OnTokenRefreshListener> softReference) {
        if (tokenType == 0) {
            unsubscribeAll(agoraRetrySubscription, agoraTokenSubscription);
            agoraRetrySubscription = null;
            agoraTokenSubscription = requestAgoraToken(new int[1], softReference);
        } else if (tokenType == 1) {
            unsubscribeAll(zegoRetrySubscription, zegoTokenSubscription);
            zegoRetrySubscription = null;
            zegoTokenSubscription = requestZegoToken(new int[1], softReference);
        }
    }

    /**
     * Returns null for an unknown type or while a fetch is still pending. Because
     * agoraLastFetchTime starts at 0, the age check is true on the first call, so that call
     * fetches.
     */
    public String getToken(int tokenType, SoftReference<ITokenPresenter.OnTokenRefreshListener> softReference) {
        if (tokenType == 0) {
            if (System.currentTimeMillis() - agoraLastFetchTime >= 21600000) {
                agoraToken = null;
            }
            if (agoraToken == null) {
                unsubscribeAll(agoraRetrySubscription, agoraTokenSubscription);
                agoraRetrySubscription = null;
                agoraTokenSubscription = requestAgoraToken(new int[1], softReference);
            }
            return agoraToken;
        } else if (tokenType == 1) {
            if (System.currentTimeMillis() - zegoLastFetchTime >= 21600000) {
                zegoToken = null;
                Logger2.debug("getWildcardToken(%d): cached token was expired.reset and fetch new one.", tokenType);
            }
            if (zegoToken == null) {
                unsubscribeAll(zegoRetrySubscription, zegoTokenSubscription);
                zegoRetrySubscription = null;
                zegoTokenSubscription = requestZegoToken(new int[1], softReference);
            }
            return zegoToken;
        }
        return null;
    }

    /**
     * Cancels the Agora request and retry and clears both cached tokens; the fetch times are kept,
     * yet getToken still refetches because the token is null.
     */
    public void reset() {
        unsubscribeAll(agoraRetrySubscription, agoraTokenSubscription);
        agoraToken = null;
        zegoToken = null;
    }

    TokenManager() {
    }

    private Subscription requestZegoToken(final int[] requestCount, final SoftReference<ITokenPresenter.OnTokenRefreshListener> softReference) {
        return InkeApi.getInstance().getZegoToken2(new WildcardTokenReq(null), new ZegoTokenSubscriber(this, null, softReference, requestCount));
    }
}
