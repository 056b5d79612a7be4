/*
 * Cache-file helper rooted at the given directory, configured with ServerTime's default.
 */
package app.codec;

import java.io.File;

public class PlaybackDocument extends CacheFileUtils {

  public PlaybackDocument(File rootDirectory) {
    super(rootDirectory);
    configure(ServerTime.getDefault());
  }
}
