/*
 * Defines the grab contract: a presenter is asked to grab a package for a live id and package id,
 * and the registered callback receives either the GrabResponse or an error.
 */
package chat.meme.inke.operate_activity.redpackege.listener;

import chat.meme.inke.operate_activity.redpackege.bean.GrabResponse;

/**
 * desc   : 抢红包业务协议
 */

public interface GrabRedPackageConstract {

    interface IPresenter {

        void onGrabRedPackage(String liveId, String packageId);

        void setGrabRedPackageCallBack(IGrabRedCallBack grabCallBack);
    }

    interface IGrabRedCallBack {

        void updateGrapResult(GrabResponse grabResponse);

        void onError();
    }

}
