/*
 * Declares an empty marker interface for beauty defaults.
 */
package chat.meme.videosdk.video.beauty;

public interface BeautyDefault$FILTER {
}
