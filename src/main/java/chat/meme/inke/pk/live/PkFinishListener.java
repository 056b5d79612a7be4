/*
 * Callbacks for a PK ending with the local score and for requesting cast or audience video frames
 * through an OnPkCountDownListener.
 */
package chat.meme.inke.pk.live;

import chat.meme.inke.pk.live.pk_2.OnPkCountDownListener;

public interface PkFinishListener {


    void onPkFinish(long mineScore);

    void getCastVideoFrame(boolean isFromBody, OnPkCountDownListener listener);

    void getAudienceVideoFrame(OnPkCountDownListener listener);
}
