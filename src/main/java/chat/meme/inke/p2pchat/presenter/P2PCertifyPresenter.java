/*
 * Sends call-price, certification-info, open-status and skip-status requests through FpnnClient
 * and hands the results to listener callbacks. Each method builds a params object and passes it to
 * FpnnClient with a SimpleSubscriber. That subscriber's onNext unwraps the reply with
 * getReturnObject, and its onError reports failure where a listener method exists for it. Only
 * loadCertifyInfo keeps its Subscription, cancelling the previous one before it starts a new
 * lookup. The other requests are not tracked once sent. Listeners may be null and are checked
 * before each call.
 */
package chat.meme.inke.p2pchat.presenter;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.CertifyInfoResponse;
import chat.meme.inke.p2pchat.model.CertifyRequestParams;
import chat.meme.inke.p2pchat.model.P2pSkipStatusParams;
import chat.meme.inke.p2pchat.model.P2pStatusParams;
import chat.meme.inke.p2pchat.model.SetP2PChatPriceRequestParams;

import com.fenvonor.meme.common.BaseApplication;

import rx.Subscription;

public class P2PCertifyPresenter {
    /**
     * Holds the pending certify-info lookup, so a repeat call can unsubscribe it before starting
     * another.
     */
    private Subscription certifySubscription;
    /**
     * Saves both prices. The listener gets onEditComplete with the requested prices: success is
     * true only when the reply code is 0, and false for any other code or a transport error.
     */
    public void setP2pChatPrice(int audioPrice,int videoPrice,OnP2PPriceEditListener listener){
        SetP2PChatPriceRequestParams requestParams = new SetP2PChatPriceRequestParams(audioPrice, videoPrice);
        FpnnClient.setP2pChatPrice(requestParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                if (listener != null) {
                    CodeFpnnResponse codeFpnnResponse = response.getReturnObject(CodeFpnnResponse.class);
                    if(codeFpnnResponse.code == 0){
                        listener.onEditComplete(true,audioPrice,videoPrice);
                    }else{
                        listener.onEditComplete(false,audioPrice,videoPrice);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                    listener.onEditComplete(false,audioPrice,videoPrice);
                }
            }
        });
    }
    /**
     * Fetches certification info for uid; uid 0 returns at once with no request and no callback. A
     * successful reply goes unwrapped to onCallCertifyResponse, while errors reach only the
     * subscriber's base handling and never the listener.
     */
    public void loadCertifyInfo(long uid, OnP2pCertifyListener certifyListener) {
        if (uid == 0) return;
        CertifyRequestParams params = new CertifyRequestParams();
        params.uid = uid;
        // Drops any earlier lookup before replacing the field, so only the newest subscription is
        // kept.
        RxUtils.unsubscribeAll(certifySubscription);
        certifySubscription = FpnnClient.getUserCertifyInfo(params,
                new SimpleSubscriber<ObjectReturn<CertifyInfoResponse>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onNext(ObjectReturn<CertifyInfoResponse> objectReturn) {
                        super.onNext(objectReturn);
                        CertifyInfoResponse certifyInfoResponse = objectReturn.getReturnObject(CertifyInfoResponse.class);
                        if (certifyListener != null) {
                            certifyListener.onCallCertifyResponse(certifyInfoResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the open flag. onCallOpenCertify gets true only for a non-null reply with code 0. A
     * transport error calls onModifyFailed instead, which does nothing unless the listener
     * overrides it.
     */
    public void setCertifyOpen(int open, OnP2pCertifyListener certifyListener) {
        P2pStatusParams params = new P2pStatusParams();
        params.open = open;
        FpnnClient.setP2pStatus(params,
                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(
                        BaseApplication.getAppContext()) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponse) {
                        super.onNext(codeFpnnResponse);
                        CodeFpnnResponse certifyResponse = codeFpnnResponse.getReturnObject(CodeFpnnResponse.class);
                        if (certifyListener != null) {
                            certifyListener.onCallOpenCertify(
                                    certifyResponse != null && certifyResponse.code == 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (certifyListener != null) {
                            certifyListener.onModifyFailed();
                        }
                    }

                });
    }
    /**
     * Always sends status 1 and ignores the reply; there is no callback either way.
     */
    public void setSkipStatus() {
        P2pSkipStatusParams skipStatusParams = new P2pSkipStatusParams();
        skipStatusParams.status = 1;

        FpnnClient.setP2pSkipStatus(skipStatusParams,
                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                        super.onNext(response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Receives certification results. onModifyFailed has an empty default, so implementers
     * override it only when they need to react to a failed open-status request.
     */
    public interface OnP2pCertifyListener {
        void onCallCertifyResponse(CertifyInfoResponse certifyInfoResponse);

        void onCallOpenCertify(boolean success);
        default void onModifyFailed() {
        }
    }
}
