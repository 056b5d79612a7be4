/*
 * Callbacks to finish or reshow a PK view and to request cast or audience video frames through an
 * OnPkCountDownListener.
 */
package chat.meme.inke.pk.live;

import chat.meme.inke.pk.live.pk_2.OnPkCountDownListener;

public interface OnPkDockerListener {


    void finish();

    void showAgain();

    void getCastVideoFrame(boolean isFromBody, OnPkCountDownListener listener);

    void getAudienceVideoFrame(OnPkCountDownListener listener);
}
