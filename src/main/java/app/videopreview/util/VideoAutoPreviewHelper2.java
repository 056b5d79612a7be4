/*
 * Two empty static methods for scroll listeners: neither registers the listener nor forwards the
 * scroll direction, so calls have no effect.
 */
package app.videopreview.util;

import chat.meme.inke.moments.video_photo.VideoAutoPreview;

/**
 * Default no-op implementations of the {@link VideoAutoPreview.OnScrollListener} methods.
 */
public final class VideoAutoPreviewHelper2 {

    public static void addScrollListener(VideoAutoPreview.OnScrollListener listener) {
    }

    public static void onScroller(VideoAutoPreview.OnScrollListener listener,
                                  int direction) {
    }
}
