/*
 * Declares what a previewable video item supplies: a preview switch, a stream URL, SurfaceView
 * binding, and a position-based playback limit with its callback.
 */
package chat.meme.inke.moments.video_photo;

import android.view.SurfaceView;

public interface VideoPreviewVH {
    boolean enablePreview();

    String getStreamUrl();

    void attachSurfaceView(SurfaceView surfaceView);

    boolean isAttachSurfaceView(SurfaceView surfaceView);

    boolean isNeedLimitVideoPlay(long currentPosition);

    void onPlayLimited();
}
