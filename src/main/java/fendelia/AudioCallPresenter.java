/*
 * Shows an audio chat screen built from values set beforehand: callers fill the base fields
 * (stream id, call user, container id) plus incoming and mode, then showCallScreen builds a
 * P2PAudioChatFragment from them and swaps it into the container.
 */
package fendelia;

import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.p2pchat.ui.BaseP2PChatFragment;
import chat.meme.inke.p2pchat.ui.P2PAudioChatFragment;

public class AudioCallPresenter extends BaseCallPresenter {

    private boolean incoming;
    private int mode;


    /**
     * Holds no EventBus subscription or other resource, so there is nothing to undo.
     */
    @Override
    public void release() {
//        nothing
    }

    @Override
    public void showCallScreen() {
        BaseP2PChatFragment audioChatFragment = P2PAudioChatFragment.newInstance(incoming);
        audioChatFragment.setChatRoomId(streamId);
        audioChatFragment.setCallInfo(callUser);
        audioChatFragment.setFromPip(true);
        audioChatFragment.setCallType(mode);
        getFragmentManager().beginTransaction().replace(containerId, audioChatFragment).commitAllowingStateLoss();
    }


    public AudioCallPresenter(FragmentActivity activity) {
        super(activity);
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
