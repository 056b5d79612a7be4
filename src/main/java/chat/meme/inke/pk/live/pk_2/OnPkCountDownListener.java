/*
 * Receives PK countdown ticks and the finish, plus cast and audience video frames as Bitmaps.
 */
package chat.meme.inke.pk.live.pk_2;

import android.graphics.Bitmap;

public interface OnPkCountDownListener {

    void onGetCastVideoFrame(final Bitmap bitmap, boolean isFromBody);

    void onGetAudienceVideoFrame(Bitmap bitmap);

    void onTick(long millisUtinFinished);

    void onFinish();
}
