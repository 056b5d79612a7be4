/*
 * Tracks whether the watched or cast stream is paused, resumed or finished and changes the room UI
 * to match. RTM control messages arrive in onReceiveRtmObj. A pause goes to handleStreamState, a
 * resume hides the pause overlay, and a finish for this stream marks it finished, opens the finish
 * page and shows a toast. Events 5 and 6 from other layers reach the same paths through
 * handleEvent. The overlay is inflated from a ViewStub found in onViewReady and is used for both
 * the pause and end-of-live views, and regaining the network re-queries stream info and opens the
 * finish page if the host is no longer live.
 */
package chat.meme.inke.live.biz_layers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.room.layer.LayerManager;
import app.view3.ViewUtils;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.network.NetworkAbility;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.mediaplayer.MeMediaPlayerFacade;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import logging.Logger2;

import api.InkeApi;

import logging.KibanaFactory;

import rx.Subscription;

import toast.ToastUtils;

public class LiveStatusBizLayer extends BaseRtmBizLayer<LiveControlMessage> implements View
        .OnClickListener, BackgroundDetectManager.OnBackgroundListener, NetworkAbility.OnNetworkChangedListener {
    /**
     * Set by the background callback and cleared by the foreground callback or activity start;
     * openFinishPage reads it to choose between releasing the manager and launching the finish
     * activity.
     */
    @Deprecated
    private boolean inBackground;

    /**
     * Last known connectivity, set in onLiveReady and after every network callback, so that only a
     * change from disconnected to connected triggers a stream check.
     */
    private boolean networkConnected;

    private View pauseView;
    private ViewStub statusStub;
    private View pauseContainer;
    private TextView followView;
    private TextView backButton;
    private TextView audienceText;
    private TextView endText;
    /**
     * The task that shows the suggest list one minute after a pause; kept so later calls can pass
     * it to postToUi.
     */
    private Runnable suggestRunnable;
    /**
     * Returned by getTypeToken so that incoming RTM payloads are parsed as LiveControlMessage.
     */
    private TypeToken<LiveControlMessage> typeToken = TypeToken.get(LiveControlMessage.class);
    /**
     * True when a pause arrived during interaction and was only noted; the next pause handled
     * outside interaction clears interruptNoted so the overlay and timer run then.
     */
    private boolean interruptPending;

    private Subscription streamInfoSubscription;

    /**
     * True once the current pause has been noted; repeated pauses return early until a resume,
     * leaving the room or a deferred pause clears it.
     */
    private boolean interruptNoted;

    public LiveStatusBizLayer(@NonNull FragmentActivity activity) {
        // Registers the three control actions with the base class under one id, matching the cases
        // handled in onReceiveRtmObj.
        super(activity, new Pair[]{
                Pair.create(120, "streamPause"),
                Pair.create(120, "streamResume"),
                Pair.create(120, "streamFinish")
        });
        // The background listener is removed only in removeObservers2; the network listener is
        // removed there and in onReleaseResource.
        BackgroundDetectManager.getInstance().addListener(this);
        NetworkAbility.getInstance().registerOnConnectionChangedListener(this);
    }

    private void checkStreamInfo2() {
        // A stream id of zero or below means no stream is known yet, so there is nothing to query.
        if (getStreamId2() <= 0) {
            Logger2.debug("checkStreamInfo() ignore: stream id not available.");
            return;
        }
        // Drops any earlier query so that only the newest response can update streamInfo or open
        // the finish page.
        unsubscribeAll(streamInfoSubscription);
        streamInfoSubscription = InkeApi.getInstance().getStreamInfo2(new StreamId(getStreamId2(), ""), new SimpleSubscriber<ObjectReturn<StreamInfo>>(null, "getStreamInfo") {
            @Override
            public void onNext(ObjectReturn<StreamInfo> info) {
                super.onNext(info);
                StreamInfo streamInfo = info.getReturnObject(StreamInfo.class);
                // 需要确保返回的 StreamInfo 属于当前直播
                if (streamInfo != null && getStreamId2() == streamInfo.getStreamId()) {
                    LiveStatusBizLayer.this.streamInfo = streamInfo;
                    // With this code the new info is still stored, but the alive check is skipped.
                    if (streamInfo.getCode() == 100029) {
                        return;
                    }
                    // 主播不在直播间
                    if (!streamInfo.isAlive()) {
                        openFinishPage();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
                // errorStatus comes from SimpleSubscriber; the two listed codes are ignored, and
                // any other code, including one not listed here, opens the finish page.
                switch (errorStatus.code) {
                    case 100026:
                    case 100029:
                        break;
                    default:
                        openFinishPage();
                }
            }
        });
    }

    private void followPerformer() {
        // Hides the button before the request so it cannot be tapped twice; onFollowResult shows
        // it again if following failed.
        if (followView != null) {
            followView.setVisibility(View.GONE);
        }
        PersonalInfoHandler.followWithParams(new FollowParams(streamFeed.getUid(), 1), this::onFollowResult, "live_room", null);
    }

    private void inflatePauseView() {
        // A ViewStub has a parent only until it is inflated, and pauseView must still be null, so
        // inflation happens at most once and never before onViewReady supplies the stub.
        if (statusStub != null && statusStub.getParent() != null && pauseView == null) {
            pauseView = statusStub.inflate();
            pauseContainer = pauseView.findViewById(R.id.pause_view);
            followView = pauseView.findViewById(R.id.performer_follow);
            backButton = pauseView.findViewById(R.id.performer_back);
            audienceText = pauseView.findViewById(R.id.total_audience);
            endText = pauseView.findViewById(R.id.performer_end);
            backButton.setOnClickListener(this);
            followView.setOnClickListener(this);
        }
    }

    /**
     * Follow is hidden when there is no feed or host uid, when the host is the current user, or
     * when the user already follows the host.
     */
    private boolean shouldHideFollow() {
        if (streamFeed == null || streamFeed.getUid() <= 0) {
            return true;
        }
        long anchorUid = streamFeed.getUid();
        if (anchorUid == UserManager.getUid()) {
            return true;
        }
        return PersonalInfoHandler.isFollowing(anchorUid);
    }

    private void onFollowResult(FollowAnimView followAnimView, boolean followSuccess) {
        if (!followSuccess && followView != null) {
            followView.setVisibility(View.VISIBLE);
        }
    }

    private void hidePauseView() {
        // Keeps the overlay while interacting or linking mic, matching handleStreamState, which
        // does not show it for pauses in those modes.
        if (!globalVm.isInteracting() && !globalVm.isLinkingMic()) {
            if (pauseView != null) {
                pauseView.setVisibility(View.GONE);
            }
        }
    }

    private void onStreamFinished() {
        // The flag lets onActivityStart reopen the finish page if the activity was stopped when
        // the message arrived.
        globalVm.setStreamFinished(true);
        openFinishPage();
    }

    private void showFinishToast(LiveControlMessage msg) {
        // A non-empty reason is shown through a format string; with no reason, a toast appears
        // only when the anchor id equals the cached user's uid, and otherwise nothing is shown.
        if (!TextUtils.isEmpty(msg.getReason())) {
            ToastUtils.makeText(getContext(),
                    String.format(getActivity3().getResources().getString(R.string.block_permission7), msg.getReason()), Toast.LENGTH_LONG)
                    .show();
        } else if (RtmRoomManager.getAnchorId() == PersonalInfoHandler.getCachedUserInfo().getUid()) {
            ToastUtils.makeText(getContext(), getContext().getString(R.string.live_end_toast), Toast.LENGTH_LONG).show();
        }
    }

    private void handleStreamState(String action, long liveId) {
        if (isActivityFinished()) {
            return;
        }

        // Any other action, such as streamFinish, ban or cdn_error, takes the end-of-live branch
        // below.
        boolean pause = "streamPause".equals(action);
        // When isCastActivity is true, pauses are ignored entirely.
        if (pause && isCastActivity()) {
            return;
        }
        // 互动优先
        if (pause && (globalVm.isInteracting() || globalVm.isLinkingMic())) {
            // During interaction the first pause only sets both flags and posts a chat note; later
            // pauses return here until the flags are reset, and no overlay is shown.
            if (interruptNoted) {
                return;
            }
            interruptPending = true;
            interruptNoted = true;
            if (getContext() != null) {
                TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2, getString2(R.string.live_interrupt_note)));
            }
            return;
        }
        // After this call the view fields can still be null if the stub was never found, hence the
        // null checks below.
        inflatePauseView();
        if (pause) {
            // Example: a pause while linking mic sets both flags; a later pause after linking ends
            // clears noted here, shows the overlay, starts the timer and then resets pending to
            // false.
            if (interruptPending) {
                interruptNoted = false;
            }

            // The pause state shows only the container on a transparent background and hides the
            // follow, end text, audience and back views used by the end state.
            ViewUtils.setVisibilityAll(View.GONE, followView, endText, audienceText, backButton);
            ViewUtils.setVisibilityAll(View.VISIBLE, pauseView, pauseContainer);
            if (pauseView != null) {
                pauseView.setBackgroundColor(0);
            }
            // A pause already noted keeps the overlay but neither reschedules the suggestion nor
            // posts the note again.
            if (interruptNoted) {
                return;
            }
            interruptPending = false;
            interruptNoted = true;
            // The previous runnable is passed to postToUi before a new one replaces the field.
            postToUi(suggestRunnable);
            // 一分钟后展示推荐列表
            postDelayed(suggestRunnable = new Runnable() {
                @Override
                public void run() {
                    if (communication != null) {
                        communication.showSuggestList();
                    }
                }
            }, 1 * 60 * 1000);
            if (getContext() != null) {
                TextRTMManager.getInstance().enqueueMessage(new RTMMessage(2, getString2(R.string.live_interrupt_note)));
            }
        } else {
            // End state: container, end text, audience text and back button are shown, and the
            // overlay becomes clickable with a translucent black background (alpha 0x88, about 53
            // percent).
            ViewUtils.setVisibilityAll(View.VISIBLE, endText, audienceText, backButton, pauseContainer);
            if (pauseView != null) {
                pauseView.setClickable(true);
                pauseView.setVisibility(View.VISIBLE);
                pauseView.setBackgroundColor(0x88000000);
                // Recomputed each time, so the button reflects the current feed and follow status.
                updateFollowVisibility();
            }
            if (endText != null) {
                endText.setText(R.string.live_end);
            }
            if (audienceText != null) {
                // ban and cdn_error each get their own message; any other action hides the
                // audience text.
                if ("ban".equals(action)) {
                    audienceText.setText(R.string.performer_ban);
                } else if ("cdn_error".equals(action)) {
                    audienceText.setText(R.string.connection_fail);
                } else {
                    audienceText.setVisibility(View.GONE);
                }
            }
            communication.setBottomButtons(false);
            communication.exitLive();
            if (isCastActivity()) {
                communication.setBottomButtons(false);
            }
        }
    }

    private void updateFollowVisibility() {
        if (followView == null) {
            return;
        }
        // When isCastActivity is true, the follow button is always hidden.
        if (isCastActivity()) {
            followView.setVisibility(View.GONE);
            return;
        }

        if (shouldHideFollow()) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // A finish recorded while the activity was stopped opens the finish page when it starts
        // again; inBackground is cleared first so that, in the cast activity, openFinishPage
        // launches the finish activity instead of only releasing the manager.
        if (globalVm.isStreamFinished()) {
            inBackground = false;
            openFinishPage();
        }
    }

    @Override
    public void onBackground() {
        inBackground = true;
        // Releases all players on going to the background; onForeground calls tearDown instead.
        MeMediaPlayerFacade.releaseAll();
    }

    @Override
    public void onBeforeLiveReady(StreamFeed streamFeed) {
        // Cancels a pending stream-info query before the base class takes the new feed, so a
        // response for the old stream is not applied.
        if (streamInfoSubscription != null) {
            unsubscribeAll(streamInfoSubscription);
            streamInfoSubscription = null;
        }
        super.onBeforeLiveReady(streamFeed);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the overlay's follow and back buttons register this listener.
            case R.id.performer_follow:
                followPerformer();
                break;
            case R.id.performer_back:
                // Back exits the live session and finishes the hosting activity.
                communication.exitLive();
                getActivity3().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAppClose() {
    }

    @Override
    public void onForeground() {
        inBackground = false;
        MeMediaPlayerFacade.tearDown();
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        boolean cast = isCastActivity();
        // 重置操作对pause item的影响
        if (!cast && pauseView != null && pauseView.getVisibility() == View.VISIBLE) {
            pauseView.setVisibility(View.GONE);
        }
        if (!cast) {
            // 退出时，清除弹框提示任务
            postToUi(suggestRunnable);
        }

        if (streamInfoSubscription != null) {
            unsubscribeAll(streamInfoSubscription);
            streamInfoSubscription = null;
        }
        // reset
        interruptNoted = false;
        // Both flags are cleared so the first pause in the next room is handled from scratch.
        interruptPending = false;
    }

    @Override
    public void onLiveReady(StreamFeed stream, StreamInfo info) {
        super.onLiveReady(stream, info);
        // Outside the cast activity, opening a stream whose uid is the current user posts a finish
        // action for that stream id.
        if (info != null && info.getUid() != 0 && info.getUid() == UserManager.getUid() && !isCastActivity()) {
            StreamActionHandler.postAction(WatchStreamAction.ACTION_FINISH, getStreamId2(), getActivity3().getApplicationContext());
        }
        // 记录初始化时的网络状态
        networkConnected = NetworkUtils.isEnabled();
    }

    @Override
    public void onNetworkChanged(boolean connected, String reason) {
        if (connected) {
            // 由不可用转为可用时，检查主播是否还在直播间
            if (!networkConnected) {
                // Example: onLiveReady records false, and a connected callback triggers one check;
                // a second connected callback finds the field already true and does nothing.
                checkStreamInfo2();
            }
        }
        networkConnected = connected;
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Passes the suggestion task to postToUi as onLeaveRoom does, cancels the stream-info
        // query and stops network callbacks; the background listener stays until removeObservers2.
        postToUi(suggestRunnable);
        unsubscribeAll(streamInfoSubscription);
        NetworkAbility.getInstance().unregisterOnConnectionChangedListener(this);
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        // Only the stub is looked up here; the overlay is inflated on the first state change that
        // needs it.
        statusStub = rootView.findViewById(R.id.performer_status_stub);
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        BackgroundDetectManager.getInstance().removeListener(this);
        NetworkAbility.getInstance().unregisterOnConnectionChangedListener(this);
    }

    /**
     * On a cast activity in the background, the manager is released instead of starting an
     * activity. In the foreground it launches GarleTraActivity in mode 1 with the current user's
     * cover and uid, then finishes. Other activities show the in-room finish view.
     */
    public void openFinishPage() {
        if (isCastActivity()) {
            if (inBackground) {
                communication.releaseManager();
            } else {
                // Sends a stack trace so the report shows which path asked for the finish page.
                KibanaLogBuilder.create("live_finish")
                        .addRootInfo("sub-flow", "startGarleTraAct")
                        .addExceptionInfo("stack-trace", new Exception("Stack trace"))
                        .send();

                Intent finishIntent = new Intent(getActivity3(), GarleTraActivity.class);
                finishIntent.putExtra("live_finish_mode", 1);
                finishIntent.putExtra("portrait_url", PersonalInfoHandler.getUserInfo().getCoverUrl());
                finishIntent.putExtra("anchor_uid", PersonalInfoHandler.getUserInfo().getUid());
                finishIntent.putExtra("stream_id", getStreamId2());
                getActivity3().startActivity(finishIntent);
                getActivity3().finish();
            }
        } else {
            communication.openFinishView();
        }
    }

    @Override
    public TypeToken<LiveControlMessage> getTypeToken() {
        return typeToken;
    }

    @Override
    public boolean isCareEvent(int eventId) {
        // Only event 5 (an action and a live id) and event 6 (open the finish page) reach
        // handleEvent.
        return eventId == 5 || eventId == 6;
    }

    @Override
    protected boolean isActivityFinished() {
        // A null activity counts as not finishing.
        return activity != null && activity.isFinishing();
    }

    @Override
    public void onReceiveRtmObj(LiveControlMessage rtmMessage, String channel, int rtmServer, long dispatchTimestamp) {
        if (rtmMessage == null) {
            return;
        }
        String action = rtmMessage.getAction();

        if (action == null) {
            return;
        }

        switch (action) {
            case "streamFinish":
                // A finish for another live id is only logged, unless the current id is -1, in
                // which case any finish is accepted; for example, current 10 and message 11 logs,
                // while current -1 finishes.
                if (rtmMessage.liveId != getStreamId2() && getStreamId2() != -1) {
                    KibanaFactory.createKibana(tag)
                            .rootSubFlow("onReceiveRtmObj")
                            .rootFlowMsg("rtm-finish received but not my room(%d)", rtmMessage.liveId)
                            .send();
                } else {
                    // Other layers get event 4 with the reason code before the finish work is
                    // queued.
                    LayerManager.getInstance().dispatchEvent(4, "rtm-finish", rtmMessage.getReasonCode());
                    // The finished flag and finish page are queued before the toast, both through
                    // executeInCached.
                    executeInCached(this::onStreamFinished);
                    executeInCached(() -> showFinishToast(rtmMessage));
                }
                break;
            case "streamPause":
                executeInCached(() -> onStreamPause(action, rtmMessage));
                break;
            case "streamResume":
                // Flags are reset at once, before the queued hide runs, so a later pause is
                // treated as new.
                interruptNoted = false;
                interruptPending = false;
                executeInCached(this::hidePauseView);
                break;
            default:
                break;
        }
    }

    private void onStreamPause(String action, LiveControlMessage rtmMessage) {
        handleStreamState(action, rtmMessage.getLiveId());
    }


    @Override
    public void handleEvent(int eventId, @Nullable Object... param) {
        if (eventId == 5) {
            // param must be exactly a String action and a Long live id; any other length is
            // ignored, and a second value that is not a Long throws on the cast.
            if (param == null || param.length != 2) {
                return;
            }
            String action = (String) param[0];
            long liveId = (long) param[1];
            handleStreamState(action, liveId);
        } else if (eventId == 6) {
            openFinishPage();
        }
    }
}
