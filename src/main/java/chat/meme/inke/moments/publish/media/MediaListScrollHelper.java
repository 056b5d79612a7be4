/*
 * Static hook that takes a media-list scroll listener; calling it has no effect.
 */
package chat.meme.inke.moments.publish.media;

public final class MediaListScrollHelper {

    public static void registerScrollListener(MediaPickerFragment.OnMediaListScrollListener onMediaListScrollListener) {
    }

}
