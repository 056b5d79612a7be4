/*
 * Fetches server-side feature switches for a live room once the stream is ready, and writes each
 * switch into the CloudControlVM that the room's screens read. onLiveReady starts loadControlInfo
 * with the stream id and the anchor uid. The request runs on the computation scheduler, and its
 * result is handled on the main thread. There, each entry's code picks which view-model setter
 * gets its "open" flag or payload. controlRequest holds the in-flight subscription so that a new
 * load, or leaving the room, can cancel it. onLeaveRoom also resets the view-model flags and
 * clears the wish-pool data.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.LiveRightActRsp;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.operate.wishpool.model.BaseWishPool;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;

import app.scheduler.Schedulers;
import app.util2.PreferenceStore2;

import java.util.List;
import java.util.Map;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class CloudControlBizLayer extends BaseBizLayer {

    /**
     * Shared state that this layer only writes to: it is filled as switches arrive and is reset in
     * onLeaveRoom.
     */
    private final CloudControlVM viewModel;
    /**
     * Subscription of the pending control request. Both response callbacks set it back to null
     * once the request has finished.
     */
    private Subscription controlRequest;

    public CloudControlBizLayer(@NonNull FragmentActivity context) {
        super(context);
        this.viewModel = viewModelProvider.get(CloudControlVM.class);
    }

    private void loadControlInfo(long streamId, long uid) {
        // Cancels any earlier request first, so two responses cannot race to set the same
        // switches.
        RxUtils.unsubscribeAll(controlRequest);
        OldResponseSubscriber<ControlInfo> responseSubscriber = new OldResponseSubscriber<ControlInfo>("rest/control") {
            @Override
            public void onResponseSucceed(ControlInfo data) {
                super.onResponseSucceed(data);
                // Cleared before any early return, so later cancels do not target a finished
                // request.
                controlRequest = null;
                if (null == data) return;
                // Drops results that arrive after the screen has gone inactive or the activity has
                // finished, so no switches are written for a room that is no longer shown.
                if (isLifecycleInactive() || isActivityFinished()) return;
                // One try covers the whole loop. A malformed entry, such as a null payload or a
                // value of the wrong type, stops the remaining entries and is only logged.
                try {
                    ControlInfo.ControlDataList list = data.getData();
                    if (null != list.list && !list.list.isEmpty()) {
                        for (ControlInfo.ControlData controlData : list.list) {
                            String code = controlData.getCode();
                            Map<String, Object> payload = controlData.getPayload();
                            Object openObj = payload.get("open");
                            // True only when "open" is an actual Boolean true. A missing key, null
                            // or the string "true" all give false; for example, {"open": "true"}
                            // leaves the switch off.
                            boolean checked = openObj instanceof Boolean && (boolean) openObj;
                            if ("PrivMsg".equals(code)) {
                                // In the cast activity this switch is ignored, so the view model
                                // keeps its previous value.
                                if (!isCastActivity()) {
                                    viewModel.setGiftEnabled(checked);
                                }
                            } else if ("Poke2".equals(code)) {
                                viewModel.setBannerEnabled(checked);
                                // Uses the same strict Boolean rule as "open". The value is saved
                                // to preferences, so it outlasts this room.
                                boolean isSendMsg = payload.get("isSend") instanceof Boolean && (boolean) payload.get("isSend");
                                PreferenceStore2.getInstance().putBoolean("IS_SEND_POKE_MSG", isSendMsg);
                            } else if ("ActivityGift".equals(code)) {
                                // This entry passes on the whole ControlData object rather than
                                // just its flag.
                                viewModel.getGiftControlData().setValue(controlData);
                            } else if ("Noble".equals(code)) {
                                viewModel.setLotteryEnabled(checked);
                            } else if ("".equals(code)) {
                                // The interact and guest switches both ask for the empty code,
                                // so its entry opens both (the later branch for it is never reached).
                                viewModel.setInteractEnabled(checked);
                                viewModel.setGuestEnabled(checked);
                            } else if ("MoreRec".equals(code)) {
                                viewModel.setCameraEnabled(checked);
                            } else if ("MicrophoneInvite".equals(code)) {
                                viewModel.setMicEnabled(checked);
                            } else if ("ViewerSing".equals(code)) {
                                viewModel.setChatEnabled(checked);
                            } else if ("AnchorGiftTab".equals(code)) {
                                viewModel.setLinkEnabled(checked);
                            } else if ("".equals(code)) {
                                viewModel.setGuestEnabled(checked);
                            } else if ("AnchorTask".equals(code)) {
                                viewModel.setLinkControl(controlData);
                            } else if ("RedPackageBox".equals(code)) {
                                // The type list is only read when the switch is open; closing the
                                // switch clears the list with null. The list is cast without
                                // checking its elements.
                                viewModel.lockEnabled.setValue(checked);
                                if (checked) {
                                    viewModel.setScoreList((List) payload.get("typeList"));
                                } else {
                                    viewModel.setScoreList(null);
                                }
                            } else if ("WishGiftControl".equals(code)) {
                                // Passes the raw payload map along with the flag, leaving its
                                // parsing to the view model.
                                viewModel.setRightsState(checked, payload);
                            } else if ("UserVideoChat".equals(code)) {
                                viewModel.setRoomEnabled(checked);
                            } else if ("RightActivity".equals(code)) {
                                // Builds the right-side activity from the "target" and "url"
                                // strings. A non-string value throws a ClassCastException, which
                                // the outer catch turns into skipping the remaining entries.
                                if (checked) {
                                    LiveRightActRsp rsp = new LiveRightActRsp();
                                    rsp.target = (String) payload.get("target");
                                    rsp.url = (String) payload.get("url");
                                    viewModel.setRightAct(rsp);
                                } else {
                                    viewModel.setRightAct(null);
                                }
                            } else if ("WishPool".equals(code)) {
                                // Numeric fields are cast to Double and then truncated; for
                                // example, needNum 10.0 becomes 10. A field of another type stops
                                // the fields after it from being filled, because the inner catch
                                // swallows the error. The partly filled wish pool is still
                                // published, so if "status" were a string, needNum, curNum, giftId
                                // and wishId would keep their defaults.
                                BaseWishPool wishPool = new BaseWishPool();
                                wishPool.open = checked;
                                try {
                                    if (payload.containsKey("status")) {
                                        wishPool.status = ((Double) payload.get("status")).intValue();
                                    }
                                    if (payload.containsKey("needNum")) {
                                        wishPool.needNum = ((Double) payload.get("needNum")).intValue();
                                    }
                                    if (payload.containsKey("curNum")) {
                                        wishPool.curNum = ((Double) payload.get("curNum")).intValue();
                                    }
                                    if (payload.containsKey("giftId")) {
                                        wishPool.giftId = ((Double) payload.get("giftId")).longValue();
                                    }
                                    if (payload.containsKey("wishId")) {
                                        wishPool.wishId = (String) payload.get("wishId");
                                    }
                                } catch (Exception ignored) {

                                }
                                viewModel.getWishPoolData().setValue(wishPool);
                            } else if (TextUtils.equals("UserHotVote", code)) {
                                viewModel.reserveEnabled.setValue(checked);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only logs: switches handled before the failing entry keep their new values.
                    Log.w(tag, "onResponseSucceed: ", e);
                }
            }

            @Override
            public void onResponseFailed(int errorCode, String errorMessage) {
                super.onResponseFailed(errorCode, errorMessage);
                // On failure the view model keeps whatever switches it already had.
                controlRequest = null;
            }
        };
        // The joined code list sets which entries the server returns. A returned code that matches
        // no branch is silently skipped. The request is subscribed on the computation scheduler
        // and observed on the main thread, where all the view-model writes happen.
        controlRequest = ConfigClient.getInstance().getControlInfo(ControlConfigManager.getInstance()
                        .joinNames("PrivMsg", "Poke2", "ActivityGift", "Noble", "", "MoreRec", "MicrophoneInvite", "ViewerSing",
                                "AnchorGiftTab", "AnchorTask", "", "RedPackageBox", "UserVideoChat", "WishGiftControl",
                                "RightActivity", "WishPool", "UserHotVote"),
                streamId, uid, getRoomType())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseSubscriber);
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Resets the shared state and cancels the request, so a late response cannot fill switches
        // for the room being left.
        viewModel.resetFlags();
        viewModel.getWishPoolData().setValue(null);
        RxUtils.unsubscribeAll(controlRequest);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo stream) {
        super.onLiveReady(streamFeed, stream);
        // Uses the layer's stream id together with the uid taken from the stream info.
        loadControlInfo(getStreamId2(), stream.getUid());
    }
}
