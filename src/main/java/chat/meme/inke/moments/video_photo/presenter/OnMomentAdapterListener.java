/*
 * Callback that returns a video's current playback progress, looked up by its url.
 */
package chat.meme.inke.moments.video_photo.presenter;

public interface OnMomentAdapterListener {
    long onGetVideoCurrentProgress(String url);
}
