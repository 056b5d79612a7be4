package app.codec;

import java.io.File;

/**
 * Files under one root directory, with the ServerTime setting the store was configured with.
 */
public class CacheFileUtils {

  protected final File rootDirectory;
  protected ServerTime serverTime;

  public CacheFileUtils(File rootDirectory) {
    this.rootDirectory = rootDirectory;
  }

  public void configure(ServerTime serverTime) {
    this.serverTime = serverTime;
  }
}
