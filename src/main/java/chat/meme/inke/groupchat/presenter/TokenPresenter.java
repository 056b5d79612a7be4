/*
 * Fetches a media token for a user and passes it to an OnTokenRefreshListener. The four-argument
 * requestNewToken picks the route: with isAgora true it delegates to the three-argument overload,
 * which calls getAgoraToken2 and reads agoraToken. Otherwise it calls getZegoToken2 and reads
 * zegoToken. Both routes build a WildcardTokenReq from the decimal user ID with master set to
 * anchor, and both report through onRefreshAgoraToken. The returned Subscription is the caller's
 * to cancel; the presenter keeps no reference to it.
 */
package chat.meme.inke.groupchat.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.AgoraTokenResp;
import chat.meme.inke.groupchat.protocol.WildcardTokenReq;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.partyVideo.request.PartyVideoZegoTokenRsp;

import api.InkeApi;

import rx.Subscription;

public class TokenPresenter extends BaseLifecyclePresenter implements ITokenPresenter {

    public TokenPresenter(Lifecycle lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    public Subscription requestNewToken(boolean anchor, boolean isAgora, long userID, final OnTokenRefreshListener onTokenRefreshListener) {
        if (isAgora) {
            return requestNewToken(anchor, userID, onTokenRefreshListener);
        }
        WildcardTokenReq agoraRequest = new WildcardTokenReq(String.valueOf(userID));
        agoraRequest.master = anchor;
        // The subscriber is given a null context because this presenter holds no Context.
        SimpleSubscriber<ObjectReturn<PartyVideoZegoTokenRsp>> agoraSubscriber = new SimpleSubscriber<ObjectReturn<PartyVideoZegoTokenRsp>>(null) {
            @Override
            public void onNext(ObjectReturn<PartyVideoZegoTokenRsp> objectReturn) {
                super.onNext(objectReturn);
                PartyVideoZegoTokenRsp resp = objectReturn.getReturnObject(PartyVideoZegoTokenRsp.class);
                // No callback fires when the response is null, the token is empty, or no listener
                // was passed, so a caller gets nothing at all in those cases.
                if (resp != null && !TextUtils.isEmpty(resp.zegoToken)) {
                    if (onTokenRefreshListener != null) {
                        onTokenRefreshListener.onRefreshAgoraToken(resp.zegoToken);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // The subscription is returned directly and is not cancelled in any lifecycle hook here.
        return InkeApi.getInstance().getZegoToken2(agoraRequest, agoraSubscriber);
    }

    @Override
    public Subscription requestNewToken(boolean anchor, long userID, final OnTokenRefreshListener onTokenRefreshListener) {
        WildcardTokenReq agoraRequest = new WildcardTokenReq(String.valueOf(userID));
        agoraRequest.master = anchor;
        final SimpleSubscriber<ObjectReturn<AgoraTokenResp>> agoraSubscriber = new SimpleSubscriber<ObjectReturn<AgoraTokenResp>>(null) {
            @Override
            public void onNext(ObjectReturn<AgoraTokenResp> objectReturn) {
                super.onNext(objectReturn);
                AgoraTokenResp agoraTokenResp = objectReturn.getReturnObject(AgoraTokenResp.class);
                // Same filtering as the other route, applied to agoraToken.
                if (agoraTokenResp != null && !TextUtils.isEmpty(agoraTokenResp.agoraToken)) {
                    if (onTokenRefreshListener != null) {
                        onTokenRefreshListener.onRefreshAgoraToken(agoraTokenResp.agoraToken);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        return InkeApi.getInstance().getAgoraToken2(agoraRequest, agoraSubscriber);
    }
}
