/*
 * Drives a call from a waiting screen to the live chat screen. showCallScreen marks the call
 * state, subscribes to EventBus and shows a waiting fragment. An accept event stores the peer
 * seqId and stream id and posts a watch action. A successful watch result puts the chat fragment
 * in place, unsubscribes and resets the shared CallChainHelper, while refuse and cancel events end
 * the activity instead. showCallScreen must run before any event arrives, because the handlers
 * fire only while registered and the video path reuses fragments created there.
 */
package fendelia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.StreamActionEvent;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.ui.AudioCallFragment;
import chat.meme.inke.p2pchat.ui.BaseP2PChatFragment;
import chat.meme.inke.p2pchat.ui.P2PAudioChatFragment;
import chat.meme.inke.p2pchat.ui.P2PVideoChatFragment;
import chat.meme.inke.p2pchat.ui.VideoCallFragment;
import chat.meme.inke.schema.WatchStreamAction;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对方接受通话后观看直播，并切换到通话界面
 */
public class CallAcceptPresenter extends BaseCallPresenter {
    /**
     * Peer seqId taken from the accept payload and passed to the chat fragment as its uid.
     */
    private String watchStreamId;
    /**
     * Created in showCallScreen's video branch and reused by startWatching, so it stays null until
     * that branch has run.
     */
    private P2PVideoChatFragment videoChatFragment;
    /**
     * Waiting overlay added above videoChatFragment; startWatching removes it once the watch
     * succeeds.
     */
    private Fragment videoFragment;

    public CallAcceptPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void release() {
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseCallEvent(CallChainHelper.CallRefuseEvent event) {
        //拒绝通话的话，在此处理
        showErrorAndFinish(R.string.chat_prompt_refused1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelCallEvent(CallChainHelper.CallCancelEvent event) {
        // Reason 0 toasts the refused message before finishing; any other reason finishes without
        // a toast.
        if (event.callInfo.reason == 0) {
            showErrorAndFinish(R.string.chat_prompt_refused1);
        } else {
            finishActivity();
        }
    }

    private void startWatching(ViewLiveReponse response) {
        if (isAudioCall()) {
            BaseP2PChatFragment audioChatFragment = P2PAudioChatFragment.newInstance(true);
            audioChatFragment.setChatRoomId(streamId);
            audioChatFragment.setUid(watchStreamId);
            audioChatFragment.setCallType(CallChainHelper.getInstance().getFreeMinutes());
            audioChatFragment.setCallInfo(callUser);
            audioChatFragment.setChannelName(response.agoraToken);
            audioChatFragment.setPeerId(response.zegoToken);
            audioChatFragment.setExtra(response.bulletin);
            getFragmentManager().beginTransaction().replace(containerId, audioChatFragment).commitAllowingStateLoss();
        } else {
            // The video path keeps the chat fragment already in the container instead of replacing
            // it: it drops the overlay, fills in the watch response's tokens, unlocks the fragment
            // and starts the call.
            getFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
            videoChatFragment.setChatRoomId(streamId);
            videoChatFragment.setUid(watchStreamId);
            videoChatFragment.setChannelName(response.agoraToken);
            videoChatFragment.setPeerId(response.zegoToken);
            videoChatFragment.setLocked(false);
            videoChatFragment.setExtra(response.bulletin);
            videoChatFragment.startCall();
        }
        // Stops listening and clears the shared call chain only after the chat screen is
        // committed, so later events no longer reach this presenter.
        unregisterEventBus();
        CallChainHelper.getInstance().reset();
    }


    private void unregisterEventBus() {
        // Checks registration first because release may run after startWatching has already
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showCallScreen() {
        P2PStateHelper.getInstance().setState(2);
        if(null != callUser) {
            P2PStateHelper.getInstance().setCallId(callUser.getUid());
        }
        // greenrobot EventBus throws if the same subscriber registers twice, so this method should
        // run once per presenter.
        EventBus.getDefault().register(this);
        if (isAudioCall()) {
            getFragmentManager().beginTransaction().replace(containerId, AudioCallFragment.newInstance(callUser, true)).commitAllowingStateLoss();
        } else {
            videoFragment = VideoCallFragment.newInstance(callUser, true);
            videoChatFragment = P2PVideoChatFragment.newInstance(true);
            videoChatFragment.setCallInfo(callUser);
            videoChatFragment.setLocked(true);
            // Both fragments share the container; videoFragment is added second, so it sits over
            // the locked chat fragment until startWatching removes it.
            getFragmentManager().beginTransaction().add(containerId, videoChatFragment)
                    .add(containerId, videoFragment).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCallEvent(CallChainHelper.CallAcceptEvent event) {
        CallChainHelper.CallPayload payload = event.callInfo;
        watchStreamId = payload.seqId;

        // The payload's stream id replaces any value set before, and the watch action and chat
        // fragment then use it.
        setStreamId(payload.streamId);
        // watchStream
        StreamActionHandler.postAction(WatchStreamAction.ACTION_WATCH, streamId, activity.getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        // Results that arrive while the activity is finishing are dropped.
        if (isActivityFinishing()) {
            return;
        }
        switch (event.action) {
            case ACTION_WATCH:
                // Only a zero code whose payload parses to a ViewLiveReponse goes on; anything
                // else leaves the waiting screen up.
                if (event.code == 0) {
                    if (event.payload == null) {
                        return;
                    }
                    ViewLiveReponse response = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse.class);
                    if (response == null) {
                        return;
                    }
                    startWatching(response);
                }
                break;
            default:
                break;
        }
    }

}
