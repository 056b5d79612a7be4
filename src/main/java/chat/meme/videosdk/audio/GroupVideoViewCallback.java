/*
 * Listener for group video: a TextureView to add under an id, removal by uid, leaving or failing
 * to join, and a user's video mute.
 */
package chat.meme.videosdk.audio;

import android.view.TextureView;

import chat.meme.videosdk.zego.BaseVideoEventListener;

public interface GroupVideoViewCallback extends BaseVideoEventListener {

    void addView(TextureView view, int id);

    void removeView(int uid);

    void leaveChannel();

    void onMuteVideo(int uid, boolean muted);

    void joinChannelFail();
}
