/*
 * Takes a call from the start-cast result to the chat screen. showCallScreen marks the call state,
 * subscribes to EventBus and shows a waiting fragment. Each StreamActionEvent starts an
 * asynchronous resource check, and its result is posted to the application scheduler as a
 * ShowDownloadDialogRunnable. That runnable either shows a download dialog first or goes straight
 * to dispatchEvent. dispatchEvent acts only on ACTION_START with a StartCastResponse payload: it
 * builds the audio or video chat fragment, then unsubscribes and resets CallChainHelper.
 */
package fendelia;

import androidx.fragment.app.FragmentActivity;

import app.download.FaceBundleCallbacks;
import app.model.StreamActionEvent;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.FaceUnityResDownloadDialog;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.ui.AudioCallFragment;
import chat.meme.inke.p2pchat.ui.BaseP2PChatFragment;
import chat.meme.inke.p2pchat.ui.P2PAudioChatFragment;
import chat.meme.inke.p2pchat.ui.P2PVideoChatFragment;
import chat.meme.inke.p2pchat.ui.VideoCallFragment;

import com.chika.live.R;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收到开播结果后（必要时先下载美颜资源）切换到通话界面
 */
public class CallStartPresenter extends BaseCallPresenter {

    /**
     * Holds the callback for the latest check; each new event overwrites it.
     */
    private DownResourceManager.CheckCallback checkCallback;


    public CallStartPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void release() {
        unregisterEventBus();
    }

    @Override
    public void showCallScreen() {
        P2PStateHelper.getInstance().setState(1);
        if(null != callUser) {
            P2PStateHelper.getInstance().setCallId(callUser.getUid());
        }
        EventBus.getDefault().register(this);
        if (isAudioCall()) {
            getFragmentManager().beginTransaction().replace(containerId, AudioCallFragment.newInstance(callUser, false)).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().replace(containerId, VideoCallFragment.newInstance(callUser, false)).commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelCallEvent(CallChainHelper.CallCancelEvent event) {
        // Reason 0 toasts the cancel message before finishing; other reasons finish without a
        // toast.
        if (event.callInfo.reason == 0) {
            showErrorAndFinish(R.string.chat_prompt_callcancel1);
        } else {
            finishActivity();
        }
    }


    private void showCallFragment(StartCastResponse response) {
        if(isAudioCall()) {
            BaseP2PChatFragment audioChatFragment = P2PAudioChatFragment.newInstance(false);
            audioChatFragment.setChatRoomId(response.getStreamId());
            // Stream id and uid come from the start response and the shared call chain, not from
            // the base fields.
            audioChatFragment.setUid(CallChainHelper.getInstance().getSeqId());
            audioChatFragment.setCallType(CallChainHelper.getInstance().getFreeMinutes());
            audioChatFragment.setChannelName(response.agoraToken);
            audioChatFragment.setPeerId(response.zegoToken);
            audioChatFragment.setCallInfo(callUser);
            audioChatFragment.setExtra(response.bulletin);
            getFragmentManager().beginTransaction().replace(containerId, audioChatFragment).commitAllowingStateLoss();
        } else {
            BaseP2PChatFragment videoChatFragment = P2PVideoChatFragment.newInstance(false);
            videoChatFragment.setChatRoomId(response.getStreamId());
            videoChatFragment.setUid(CallChainHelper.getInstance().getSeqId());
            videoChatFragment.setChannelName(response.agoraToken);
            videoChatFragment.setPeerId(response.zegoToken);
            videoChatFragment.setCallInfo(callUser);
            videoChatFragment.setExtra(response.bulletin);
            getFragmentManager().beginTransaction().replace(containerId, videoChatFragment).commitAllowingStateLoss();
        }
        // Stops listening and clears the shared call chain only once a chat fragment is committed.
        unregisterEventBus();
        CallChainHelper.getInstance().reset();
    }

    private void runAfterDownloadCheck(StreamActionEvent event, boolean needDownload) {
        // Wraps the event and the check result in a runnable and hands it to
        // StreamingApplication's scheduler instead of acting inside the check callback.
        StreamingApplication.executeOnScheduler(new ShowDownloadDialogRunnable(this, needDownload, event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(StreamActionEvent event) {
        if (isActivityFinishing()) {
            return;
        }

        // Every event goes through the check whatever its action; dispatchEvent filters the action
        // afterwards.
        DownResourceManager.getInstance().setFlags(true, false);
        // The manager holds the callback through a SoftReference, so the presenter keeps a strong
        // reference to it in checkCallback for as long as the check may run.
        checkCallback = bNeedDownload -> runAfterDownloadCheck(event, bNeedDownload);
        DownResourceManager.getInstance()
                .checkAsync(new SoftReference<>(checkCallback));
    }


    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    final void dispatchEvent(StreamActionEvent e) {
        switch (e.action) {
            // Other actions and payload types are ignored, so the waiting fragment stays on
            // screen.
            case ACTION_START:
                Object payload = e.payload;
                if (payload instanceof StartCastResponse) {
                    showCallFragment((StartCastResponse) payload);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Carries the presenter, the check result and the event to the scheduler; its strong reference
     * keeps the presenter reachable until it runs.
     */
    static class ShowDownloadDialogRunnable implements Runnable {

        final CallStartPresenter presenter;

        final boolean showDialog;

        final StreamActionEvent event;

        ShowDownloadDialogRunnable(CallStartPresenter p, boolean d, StreamActionEvent e) {
            presenter = p;
            showDialog = d;
            event = e;
        }
        @Override
        public void run() {
            // True shows the download dialog and leaves dispatch to its callback; false dispatches
            // at once.
            if (showDialog) {
                FaceUnityResDownloadDialog dialog = new FaceUnityResDownloadDialog();
                dialog.setCallback(new DownloadCallback(this));
                dialog.showNow(presenter.getFragmentManager(), null);
            } else {
                presenter.dispatchEvent(event);
            }
        }

        static class DownloadCallback implements FaceUnityResDownloadDialog.FaceBundleDownloadCallback {

            final ShowDownloadDialogRunnable runnable;

            DownloadCallback(ShowDownloadDialogRunnable r) {
                runnable = r;
            }

            @Override
            public void onDownloadFailed() {
                // Nothing is dispatched on failure: the callback registers itself with
                // FaceBundleCallbacks, and only onDownloadSuccess forwards the stored event.
                FaceBundleCallbacks.addFaceBundleListener(this);
            }

            @Override
            public void onDownloadSuccess() {
                runnable.presenter.dispatchEvent(runnable.event);
            }
        }
    }
}
