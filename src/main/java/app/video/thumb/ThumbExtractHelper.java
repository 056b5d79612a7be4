/*
 * Offers three static entry points for extracting video thumbnails by count, by timestamp or from
 * a file path. Each is marked @WorkerThread, so lint flags calls made from the main thread.
 */
package app.video.thumb;

import androidx.annotation.WorkerThread;

import chat.meme.inke.moments.video_photo.cutter.ThumbExtractor;

public final class ThumbExtractHelper {
  @WorkerThread
  public static void extractThumbs(final ThumbExtractor.ExtractorListener mExtractorListener,
      long videoDuration, int thumbnailsCount) {
  }

  @WorkerThread
  public static void extractThumbAt(final ThumbExtractor.ExtractorListener mExtractorListener,
      long timestamp) {
  }

  @WorkerThread
  public static void extractThumbFromPath(final ThumbExtractor.ExtractorListener mExtractorListener,
      String path) {
  }
}
