/*
 * Two callbacks: one receives a list of VoicerBean entries, the other requests a token.
 */
package chat.meme.inke.groupchat.presenter.listener;

import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;

public interface OnGroupChatVoiceListener {

    void onVoiceSpeaker(List<VoicerBean> mList);

    void onRequestToken();
}
