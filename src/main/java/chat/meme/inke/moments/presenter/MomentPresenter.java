/*
 * Each request method calls an InkeApi endpoint with a SimpleSubscriber that closes over
 * isRefresh. onNext sends the response to handleResult, and onError sends the failure to
 * notifyFailure. Both report to the IViewCallBack given through setViewCallBack. Until a callback
 * is set, every result and failure is dropped without notice.
 */
package chat.meme.inke.moments.presenter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.MomentsRequestParams;
import chat.meme.inke.moments.model.UserMomentsParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.network.SimpleSubscriber;

import api.InkeApi;
import logging.Logger2;

public class MomentPresenter implements IMomentPresenter{

    /**
     * May be null, in which case handleResult and notifyFailure do nothing.
     */
    private IViewCallBack viewCallBack;

    @Override
    public void doGetALlMoments(MomentsRequestParams params,final boolean isRefresh) {
        // Unlike the other two requests, this subscriber is built with null instead of the
        // application instance.
        InkeApi.getInstance().getAllMoments2(params,
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>(null){
                    @Override
                    public void onNext(ObjectReturn<UserMomentsResponse>
                                               response) {
                        super.onNext(response);
                        handleResult(isRefresh,response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyFailure(isRefresh);
                    }
                });
    }

    @Override
    public void doGetTimeLine(final MomentsRequestParams params, final boolean isRefresh) {
        InkeApi.getInstance().getTimelineV22(params,
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>
                        (StreamingApplication.getInstance2()){
            @Override
            public void onNext( ObjectReturn<UserMomentsResponse>
                                        response) {
                super.onNext(response);
                handleResult(isRefresh,response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyFailure(isRefresh);
            }
        });
    }

    @Override
    public void doGetUserMoments(UserMomentsParams params,
                                 final boolean isRefresh) {
        InkeApi.getInstance().getMomentsV22(params,
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>
                        (StreamingApplication.getInstance2()){
                    @Override
                    public void onNext( ObjectReturn<UserMomentsResponse>
                                                response) {
                        super.onNext(response);
                        handleResult(isRefresh,response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only this request logs the error before notifying the view.
                        Logger2.error(e);
                        notifyFailure(isRefresh);
                    }
                });
    }

    /**
     * A failed refresh only stops the refresh indicator, while a failed non-refresh load is
     * reported as empty through callBackEmpty.
     */
    private void notifyFailure(boolean isRefresh) {
        if(viewCallBack != null){
            if(isRefresh)
                viewCallBack.callBackStopRefresh(isRefresh);
            else
                viewCallBack.callBackEmpty();

        }
    }

    public void setViewCallBack(IViewCallBack viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    /**
     * A non-null wrapper is unpacked with getReturnObject and forwarded without checking what
     * comes back. A null wrapper is handled like a failure: refresh stops the indicator, otherwise
     * callBackEmpty.
     */
    private void handleResult(boolean isRefresh,
                              ObjectReturn<UserMomentsResponse> response){
        if(viewCallBack != null){
            if(response != null ){
                // Unpacks the payload as UserMomentsResponse before handing it to the view.
                UserMomentsResponse userMomentsResponse = response.getReturnObject(UserMomentsResponse.class);
                viewCallBack.callBackResponse(userMomentsResponse,isRefresh);
            }else {
                if(!isRefresh){
                    viewCallBack.callBackEmpty();
                }else {
                    viewCallBack.callBackStopRefresh(isRefresh);
                }
            }
        }
    }

}
