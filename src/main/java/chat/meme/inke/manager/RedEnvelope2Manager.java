/*
 * Drives red envelope actions for one stream and performer: checking availability, sending,
 * grabbing, and loading the envelope list and diamond rank. Availability and send results replace
 * redEventData and notify the listener, while list and rank results are posted on the EventBus.
 * Grabbing is asynchronous. grabEnvelope returns a cached result or null, and the outcome is later
 * stored per envelope id. It also goes into grabInfo if that id is still the latest grab, and
 * callers read it through getGrabInfo or getCachedGrabInfo.
 */
package chat.meme.inke.manager;

import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.response.CheckRedEnvelopeAvailableResponse;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.GrabRedEnvelopeResponse;
import chat.meme.inke.bean.response.SendRedEnvelope2Response;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.NetworkUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.scheduler.Schedulers;

import logging.Logger2;

import app.model.RedRankHolder;
import app.model.RedRankOutHolder;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class RedEnvelope2Manager {

    public interface OnRedEnvelope2StatusChangeListener {
        void onRedEnvelopeCountChange(long count);
        void onRedEnvelope2Open(RedEventData redEventData);
    }

    /**
     * Fixed for the manager's lifetime and sent with every request.
     */
    private final long streamId;
    private final long performerId;
    /**
     * Set to null by reset, and every callback checks it before use.
     */
    private OnRedEnvelope2StatusChangeListener listener;

    private RedEventData redEventData;

    /**
     * The result of the latest grab. It is null while that grab's request is still in flight.
     */
    private GrabRedEnvelopeInfo grabInfo = null;

    /**
     * Holds success and failure results per envelope id. Each envelope is therefore requested at
     * most once until reset.
     */
    private HashMap<String, GrabRedEnvelopeInfo> grabInfoCache = new HashMap<>();

    /**
     * The id of the most recently started grab. A late response for an earlier id goes only into
     * the cache.
     */
    private String envelopeKey = "";

    public RedEnvelope2Manager(OnRedEnvelope2StatusChangeListener listener,
                               long streamId, long performerId) {
        this.listener = listener;
        this.streamId = streamId;
        this.performerId = performerId;
    }

    /**
     * 检查红包是否是可用状态
     */
    public void checkAvailable() {
        // When the network is off, no request is made and the listener is not called.
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        OldResponseSubscriber<CheckRedEnvelopeAvailableResponse> responseSubscriber = new OldResponseSubscriber<CheckRedEnvelopeAvailableResponse>("rest/redbags2/p/") {
            @Override
            public void onResponseSucceed(CheckRedEnvelopeAvailableResponse
                                                  redEnvelopeAvailableResponse) {
                super.onResponseSucceed(redEnvelopeAvailableResponse);
                Logger2.info(redEnvelopeAvailableResponse.toString());
                // Stored even when null, which replaces earlier data. The listener is told only
                // about non-null data.
                setRedEventData(redEnvelopeAvailableResponse.getData());
                if (listener != null && redEnvelopeAvailableResponse.getData() != null) {
                    listener.onRedEnvelope2Open(redEnvelopeAvailableResponse.getData());
                }
            }
        };
        ConfigClient.getInstance().checkDiamondAvailable(performerId, streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
    }

    /**
     * 抢红包
     */
    public GrabRedEnvelopeInfo grabEnvelope(final String envelopeId) {
        Logger2.debug("grabRedEnvelope streamId=%d, performerId=%d, envelopeId=%s",
                streamId, performerId, envelopeId);
        // Returns null without caching anything, so a later call makes the request.
        if (!NetworkUtils.isEnabled()) {
            return null;
        }
        GrabRedEnvelopeInfo grabRedEnvelopeInfo = grabInfoCache.get(envelopeId);
        // Cached failures are returned here too, so a failed grab is not retried until reset.
        if (grabRedEnvelopeInfo != null) {
            return grabRedEnvelopeInfo;
        }
        // Cleared first so getGrabInfo reads null until this id answers. Example: if A is grabbed
        // and then B before A replies, A's result goes only into the cache and grabInfo stays null
        // until B replies.
        grabInfo = null;
        envelopeKey = envelopeId;

        OldResponseSubscriber<GrabRedEnvelopeResponse> responseSubscriber = new OldResponseSubscriber<GrabRedEnvelopeResponse>("/rest/redbags2/d/") {
            @Override
            public void onResponseSucceed(GrabRedEnvelopeResponse grabRedEnvelopeResponse) {
                super.onResponseSucceed(grabRedEnvelopeResponse);
                Logger2.info(grabRedEnvelopeResponse.toString());
                GrabRedEnvelopeResponse.GrabRedEnvelopeData data =
                        grabRedEnvelopeResponse.getData();
                GrabRedEnvelopeInfo info;
                if (grabRedEnvelopeResponse.isSuccess() && data != null) {
                    // It counts as a win only when the status is exactly "win". Otherwise the
                    // jewel count from the data is still recorded.
                    info = new GrabRedEnvelopeInfo(
                            "win".equals(data.getStatus()),
                            data.getJewelCount(), envelopeId);
                } else {
                    // 红包处理完了
                    info = new GrabRedEnvelopeInfo();
                }
                grabInfoCache.put(envelopeId, info);
                if (isLatestGrab(envelopeId)) {
                    grabInfo = info;
                }
            }

            @Override
            public void onResponseFailed(int responseCode, String responseMessage) {
                super.onResponseFailed(responseCode, responseMessage);
                // A failure still caches a result for this id, so the envelope is not requested
                // again until reset.
                GrabRedEnvelopeInfo info = new GrabRedEnvelopeInfo();//即使网络异常等其他问题，也要作为处理完了
                grabInfoCache.put(envelopeId, info);
                if (isLatestGrab(envelopeId)) {
                    grabInfo = info;
                }
            }
        };
        // If the server does not answer within three seconds, the observable ends with a timeout
        // error instead of a response.
        ConfigClient.getInstance().grabDiamondEnvelope(performerId, streamId, envelopeId)
                .timeout(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
        // Always null when a new request was started. The result arrives later through the
        // subscriber.
        return null;
    }

    private boolean isLatestGrab(String envelopeId) {
        // Compares safely when the id is null. envelopeKey starts as an empty string, so a null id
        // matches only after a grab with a null id.
        return envelopeId == null ? envelopeKey == null : envelopeId.equals(envelopeKey);
    }

    /**
     * envelopeKey and redEventData are kept. A grab response arriving after reset still writes
     * into the emptied cache.
     */
    public void reset() {
        listener = null;
        grabInfo = null;
        grabInfoCache.clear();
    }

    /**
     * 发送红包
     */
    public void sendEnvelope() {
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        OldResponseSubscriber<SendRedEnvelope2Response> responseSubscriber = new OldResponseSubscriber<SendRedEnvelope2Response>("/rest/redbags2/b/") {
            @Override
            public void onResponseSucceed(SendRedEnvelope2Response sendRedEnvelopeResponse) {
                super.onResponseSucceed(sendRedEnvelopeResponse);
                Logger2.info(sendRedEnvelopeResponse.toString());
                setRedEventData(sendRedEnvelopeResponse.getData());
                // The listener gets the available count from the response data just stored.
                if (listener != null && redEventData != null) {
                    listener.onRedEnvelopeCountChange(redEventData.getRedbagsAvailable());
                }
            }
        };
        ConfigClient.getInstance().sendRedDiamondEnvelope(performerId, streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
    }

    public void loadEnvelopeList(String type) {
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        OldResponseSubscriber<GetRedEnvelope2Response> responseSubscriber = new OldResponseSubscriber<GetRedEnvelope2Response>("rest/redbags2/h/") {
            @Override
            public void onResponseSucceed(GetRedEnvelope2Response getRedEnvelope2Response) {
                super.onResponseSucceed(getRedEnvelope2Response);
                // Only the list inside the data is posted. A response without data posts nothing.
                if (getRedEnvelope2Response.getData() != null) {
                    EventBus.getDefault().post(new RedRankHolder(getRedEnvelope2Response.getData().getList()));
                }
            }
        };
        ConfigClient.getInstance().getDiamondEnvekopeList(performerId, streamId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
    }

    /**
     * 调取秀钻排行榜数据
     */
    public void loadDiamondRank() {
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        OldResponseSubscriber<GetRedEnvelope2Response> responseSubscriber = new OldResponseSubscriber<GetRedEnvelope2Response>("/rest/api/activity/red/jewel/rank/{") {
            @Override
            public void onResponseSucceed(GetRedEnvelope2Response redEnvelope2Response) {
                super.onResponseSucceed(redEnvelope2Response);
                // Posted even when the response data is null.
                EventBus.getDefault().post(new RedRankOutHolder(redEnvelope2Response.getData()));
            }
        };
        ConfigClient.getInstance().getDiamondRank(performerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
    }

    public RedEventData getRedEventData() {
        return redEventData;
    }

    public GrabRedEnvelopeInfo getGrabInfo() {
        return grabInfo;
    }

    /**
     * Null for an id never grabbed or still waiting for its response.
     */
    public GrabRedEnvelopeInfo getCachedGrabInfo(String redbagId) {
        return grabInfoCache.get(redbagId);
    }

    public void setRedEventData(RedEventData redEventDataTmp) {
        redEventData = redEventDataTmp;
    }
}
