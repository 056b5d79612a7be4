/*
 * Loads the operation activities for a live room and passes the response to an
 * IOperateViewCallBack on the main thread. Both request methods store the user, room and source
 * and then call loadOperateData. A later direct call to loadOperateData reuses the last saved
 * parameters. Only one request is live at a time: a new load, onStop or onDestroy unsubscribes the
 * previous one. Lifecycle start and stop toggle a flag that holds back ludo delivery while
 * stopped.
 */
package chat.meme.inke.operate_activity.op_presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.NetworkUtils;

import app.util2.PreferenceStore2;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class LiveRoomOperatePresenter extends BaseLifecyclePresenter implements IOperateService {

    private IOperateViewCallBack callBack;
    private Subscription subscription;
    /**
     * This is set on stop and cleared on start. While it is set, ludo data is not
     * delivered.
     */
    private volatile boolean stopped;
    private long userId;
    private long roomId;
    private int sourceType;

    public LiveRoomOperatePresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    public void setCallBack(IOperateViewCallBack callBack) {
        this.callBack = callBack;
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void saveParams(long userId, long roomId, int sourceType) {
        this.userId = userId;
        this.roomId = roomId;
        this.sourceType = sourceType;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        stopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        stopped = true;
        cancelRequest();
    }

    @Override
    public void doGetLiveOperateData(long userId, long roomId, int sourceType) {
        saveParams(userId, roomId, sourceType);
        loadOperateData();
    }

    @Override
    public void doRefreshOperate(long userId, long roomId, int sourceType) {
        saveParams(userId, roomId, sourceType);
        loadOperateData();
    }

    public void loadOperateData() {
        // Without a network the load is skipped silently, and an earlier request, if any, keeps
        // running.
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        cancelRequest();
        // Captured at request time, so the ludo check compares the room this request was made for,
        // not a room saved by a later call.
        long tRoomId = roomId;
        OldResponseSubscriber<GetLiveRoomListEventResponse> subscriber = new OldResponseSubscriber<GetLiveRoomListEventResponse>("rest/activities/room") {
            @Override
            public void onResponseSucceed(GetLiveRoomListEventResponse data) {
                super.onResponseSucceed(data);

                // Results are dropped after destroy, with no callback set, while the screen is
                // finishing, or when the payload has no data.
                if (isDestroy() || callBack == null || callBack.isActivityFinishing() || data.data == null) {
                    return;
                }
                callBack.callBackOperatorData(data.data);

                callBack.callBackShowLeftView(data.data.leftList);
                callBack.callBackSpecial(data.data.specialList);
                callBack.callBackShowBottomView(data.data.bottomList, data.data);
                callBack.callbackYoutubeDisplay(data.data.youtubeShow);
                // The YouTube search switch is not passed to the callback but is stored under a
                // preference key.
                PreferenceStore2.getInstance().put("isYoutubeSearchEnabled", data.data.youtubeSearch);
                callBack.callbackMessageGame(data.data.msgGames);
                // Ludo data is delivered only when the current stream still matches the requested
                // room and the screen is not stopped.
                if (data.data.ludoData != null && tRoomId == RtmRoomManager.getStreamId() && !stopped) {
                    callBack.callbackLudoGame(data.data.signKey, data.data.ludoData);
                }
            }
        };
        // Defaults to true when no system config is available.
        boolean newStoreMethodAvailable = true;
        SystemConfig config = SettingsHandler.getSystemConfig();
        if (config != null) {
            newStoreMethodAvailable = config.newStoreMethodAvailable();
        }
        subscription = ConfigClient.getInstance().getLiveListRoomEvents(userId, roomId, sourceType, newStoreMethodAvailable, "meme")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }
}
