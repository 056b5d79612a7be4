package app.codec;

/**
 * The setting a CacheFileUtils store is configured with; getDefault is the shared one.
 */
public final class ServerTime {

  private static final ServerTime DEFAULT = new ServerTime();

  public static ServerTime getDefault() {
    return DEFAULT;
  }
}
