/*
 * Sends a grab request for a red packet in the current stream and reports the outcome to one
 * registered callback. The network work runs on the computation scheduler, and the results arrive
 * on the Android main thread.
 */
package app.redpacket;

import android.text.TextUtils;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.redpackege.bean.GrabResponse;
import chat.meme.inke.operate_activity.redpackege.listener.GrabRedPackageConstract;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class RedPackageGrabPresenter implements GrabRedPackageConstract.IPresenter {
  private GrabRedPackageConstract.IGrabRedCallBack callback;

  @Override public void onGrabRedPackage(String packetId, String packetType) {
    long streamId = RtmRoomManager.getStreamId();

    // A null or empty packetType is sent as "Default", and the stream id comes from RtmRoomManager
    // at call time.
    ConfigClient.getInstance()
        .arpGrabRedPackage(TextUtils.isEmpty(packetType) ? "Default" : packetType, packetId,
            streamId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.computation())
        .subscribe(new OldResponseSubscriber<GrabResponse>() {
          @Override public void onResponseSucceed(GrabResponse grabResponse) {
            super.onResponseSucceed(grabResponse);
            // The callback is read when the response arrives, so a callback set or cleared after
            // the request decides who is notified.
            if (callback != null) {
              callback.updateGrapResult(grabResponse);
            }
          }

          @Override public void onResponseFailed(int errno, String errMsg) {
            super.onResponseFailed(errno, errMsg);
            if (callback != null) {
              callback.onError();
            }
          }
        });
  }

  /**
   * Only one callback is held, and each call replaces the previous one.
   */
  @Override public void setGrabRedPackageCallBack(GrabRedPackageConstract.IGrabRedCallBack callback) {
    this.callback = callback;
  }
}
