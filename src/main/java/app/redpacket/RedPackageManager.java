/*
 * Keeps red-packet state in one eagerly created instance: the room id, the last fetched packet
 * info, the views and the hosting activity. requestRedPackage records the room and fetches the
 * config. The response is kept only while an activity is set, still alive and not finishing.
 * setActivity must therefore be called before the response arrives.
 */
package app.redpacket;

import android.app.Activity;
import android.util.SparseArray;

import app.activity.listener.RedPackageActivityListener;
import app.scheduler.Schedulers;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.redpackege.RedPackageView;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;

public class RedPackageManager {
  private static RedPackageManager instance = new RedPackageManager();
  /**
   * A weak reference keeps this long-lived instance from holding the activity alive after it is
   * gone.
   */
  private WeakReference<Activity> activityRef;
  private RedPackageInfoResponse redPackage;
  private String roomId;
  private LiveRoomActBean liveRoomAct;

  public SparseArray<RedPackageView> redPackageViews = new SparseArray<>();

  public RedPackageActivityListener callback = new RedPackageActivityListener() {
  };

  private RedPackageManager() {
  }

  public void reset() {
    this.redPackage = null;
    // The room id is reset to an empty string rather than null, so getRoomId never returns null
    // after a reset.
    this.roomId = "";
    redPackageViews.clear();
    this.liveRoomAct = null;
    activityRef = null;
  }

  public void requestRedPackage(String roomId) {
    // The room id is stored before the request finishes, so it changes even when the response is
    // later dropped.
    this.roomId = roomId;
    ConfigClient.getInstance().arpConfig(roomId)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new OldResponseSubscriber<RedPackageInfoResponse>() {
          @Override public void onResponseSucceed(RedPackageInfoResponse response) {
            super.onResponseSucceed(response);
            if (response == null) {
              return;
            }

            // isActivityFinished is false whenever the activity is missing, so both checks are
            // needed to drop the response.
            if (isActivityMissing() || isActivityFinished()) {
              return;
            }

            redPackage = response;
          }
        });
  }

  public static RedPackageManager getInstance() {
    return instance;
  }

  private boolean isActivityFinished() {
    return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
  }

  private boolean isActivityMissing() {
    return activityRef == null || activityRef.get() == null;
  }

  public RedPackageInfoResponse getRedPackage() {
    return redPackage;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setActivity(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }
}
