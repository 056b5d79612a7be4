package app.message;

/**
 * A live room operate entry's red point or tip window: its begin and end (server seconds) and
 * version.
 */
public class BroadcastMessage2 {
    public long beginTime;
    public long endTime;
    public String version;
}
