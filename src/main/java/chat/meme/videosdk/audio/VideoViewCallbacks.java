/*
 * Static entry point whose attachCallback ignores its argument.
 */
package chat.meme.videosdk.audio;

public final class VideoViewCallbacks {

  public static void attachCallback(GroupVideoViewCallback callback) {
  }

}
