/*
 * Declares three ways to load moments, each taking request parameters and an isRefresh flag. The
 * flag is handed back through callBackResponse and callBackStopRefresh, so the view can tell a
 * refresh result from other loads.
 */
package chat.meme.inke.moments.presenter;

import chat.meme.inke.moments.model.MomentsRequestParams;
import chat.meme.inke.moments.model.UserMomentsParams;
import chat.meme.inke.moments.model.UserMomentsResponse;

public interface IMomentPresenter {

    void doGetALlMoments(MomentsRequestParams params, boolean isRefresh);

    void doGetTimeLine(MomentsRequestParams params, boolean isRefresh);




    void doGetUserMoments(UserMomentsParams params,boolean isRefresh);


    interface IViewCallBack {

        void callBackResponse(
                UserMomentsResponse response,boolean isRefresh);

        void callBackEmpty();


        void callBackStopRefresh(
                boolean isRefresh);

    }
}
