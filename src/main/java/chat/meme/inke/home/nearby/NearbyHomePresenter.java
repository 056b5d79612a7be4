/*
 * Loads the nearby home data for an INearbyView and turns it into the ordered item list the view
 * renders. getNearbyData cancels any request in flight, fetches NearbyHome off the main thread and
 * rebuilds dataList on the main thread. The order is live streams, then an online count for some
 * users, then either a permission prompt or nearby users plus recommendations. dataList is the one
 * list shared with the view through getBaseData and onBusinessSuccess. EventBus config updates
 * recompute the online-count flag, and follow-state events patch a single user row.
 */
package chat.meme.inke.home.nearby;

import app.scheduler.Schedulers;
import app.model.LongFlagsHolder;
import app.nearby.payload.NearbyLiveListModel;
import app.nearby.payload.NearbyPermissionModel;
import app.nearby.payload.NearbyTextModel;
import app.nearby.payload.NearbyTypeTwoModel;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.nearby.INearbyContract.INearbyModel;
import chat.meme.inke.home.nearby.model.NearbyHome;
import chat.meme.inke.home.nearby.model.NearbyUser;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class NearbyHomePresenter extends BaseLifecyclePresenter implements INearbyContract.IPresenter {
    final INearbyContract.INearbyView view;
    /**
     * The same list instance for the presenter's lifetime; it is cleared and refilled on each
     * successful load.
     */
    final ArrayList<INearbyModel> dataList;

    /**
     * Null until first computed, then set by updateHighLevelFlag; each config update recomputes
     * it.
     */
    Boolean isHighLevel;
    private Subscription subscription;

    public NearbyHomePresenter(INearbyContract.INearbyView view) {
        super(view.getLifecycle());
        this.view = view;
        dataList = new ArrayList<>(20);

        // The check avoids a double register; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 获取首页数据
     */
    @Override
    public void getNearbyData() {
        // Only the latest request may deliver results; an earlier one is unsubscribed so it cannot
        // overwrite dataList.
        cancelRequest();
        subscription = ConfigClient.getInstance().getNearbyHomeData()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<NearbyHome>("nearbynew") {
                    @Override
                    public void onResponseSucceed(NearbyHome home) {
                        super.onResponseSucceed(home);
                        // Results arriving after destroy are dropped. A null body is reported as a
                        // failure with no message.
                        if (!isDestroy() && view != null) {
                            if (home == null) {
                                view.onBusinessFailed(null);
                                return;
                            }
                            // Sampled before clear: true when the previous load left the list
                            // empty, as on the first response, and used to fire the page event.
                            boolean isFirstLoad = dataList.isEmpty();
                            dataList.clear();

                            //附近直播
                            if (home.nearByLiveList != null && home.nearByLiveList.size() > 0) {
                                NearbyLiveListModel liveListModel = new NearbyLiveListModel();
                                liveListModel.setNearbyLives(home.nearByLiveList);
                                dataList.add(liveListModel);
                            }

                            // Computed on the first response if no config event has set it yet.
                            if (isHighLevel == null) {
                                updateHighLevelFlag();
                            }

                            //在线人数
                            if (isHighLevel != null && isHighLevel) {
                                NearbyTypeTwoModel typeTwoModel = new NearbyTypeTwoModel();
                                typeTwoModel.value = home.onlineNum;
                                dataList.add(typeTwoModel);
                            }

                            // Without location permission, the list ends with a permission item
                            // whose action calls view.requestPermission, and users and
                            // recommendations are left out. Example: two lives, high level, no
                            // permission gives [live list, online count, permission].
                            if (!view.hasLocationPermission()) {
                                dataList.add(new NearbyPermissionModel(
                                        () -> requestLocationPermission()));
                                view.onBusinessSuccess(dataList);
                                return;
                            }

                            if (isFirstLoad) {
                                AnalyticsTracker.trackPage("near_location_obtain_click");
                            }

                            // count stays 0 when home.list is null, which lets recommendations in.
                            int count = 0;

                            //附近用户
                            if (home.list != null) {
                                count = home.list.size();
                                dataList.addAll(home.list);
                            }

                            //推荐
                            if (count < 5 && home.recommendList != null && !home.recommendList.isEmpty()) {
                                // Reached only when fewer than five nearby users came back.
                                // Example: 3 users and 4 recommendations give the users, this
                                // prompt text item, then the 4 recommendations.
                                NearbyTextModel textModel = new NearbyTextModel();
                                String text = StreamingApplication.getInstance2().getResources().getString(R.string.fujin_prompt);
                                textModel.text = text;

                                dataList.add(textModel);
                                dataList.addAll(home.recommendList);
                            }

                            view.onBusinessSuccess(dataList);
                        }
                    }

                    @Override
                    public void onResponseFailed(int i, String s) {
                        super.onResponseFailed(i, s);
                        if (!isDestroy() && view != null) {
                            view.onBusinessFailed(s);
                        }
                    }
                });
    }

    private void requestLocationPermission() {
        if (view != null) {
            view.requestPermission();
        }
    }

    protected void updateHighLevelFlag() {
        // performLevel is read from the VideoFriendNear payload and unboxed as a Double. A missing
        // or non-Double value, or a null cached user, throws and falls back to false. Otherwise
        // isHighLevel is true when the user's perform_level is below that threshold.
        if (ControlConfigManager.getInstance().isOpen("VideoFriendNear")) {
            try {
                double performLevel = (Double) ControlConfigManager.getInstance().getPayloadValue("VideoFriendNear", "performLevel");
                isHighLevel = PersonalInfoHandler.getCachedUserInfo().perform_level < performLevel;
            } catch (Exception e) {
                e.printStackTrace();
                isHighLevel = false;
            }
        } else {
            isHighLevel = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Any pending request is unsubscribed so its callbacks do not run after destroy.
        cancelRequest();
    }

    @Override
    public List<INearbyModel> getBaseData() {
        return dataList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlConfigManager.ControlUpdatedEvent event) {
        // Only the flag is recomputed; the list keeps its items until the next getNearbyData.
        updateHighLevelFlag();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder longFlagsHolder) {
        if (null == longFlagsHolder || view == null || isDestroy() || dataList == null || dataList.isEmpty()) {
            return;
        }

        // index counts every item, not just users, so it is the row's position in dataList.
        int index = 0;
        for (INearbyModel model : dataList) {
            // item type 3 is a nearby user
            if (model.getItemType() == 3) {
                NearbyUser user = (NearbyUser) model;
                // The holder's time field is compared with the user's uid. flagA gates the update,
                // and flagB gives the new follow state (1 followed, 0 not). The loop stops at the
                // first matching uid whether or not it changed anything.
                if (user.uid == longFlagsHolder.time) {
                    if (longFlagsHolder.flagA) {
                        user.followed = longFlagsHolder.flagB ? 1 : 0;
                        view.updateItem(index);
                    }
                    return;
                }
            }
            index++;
        }
    }
}
