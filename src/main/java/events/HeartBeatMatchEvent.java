package events;

/**
 * Heart-beat match progress: both sides (uid, nick, stream), the RTC token and sdk id, the blurred
 * window background, and status (1 matching; 0, 2, 3, 4 back to normal).
 */
public class HeartBeatMatchEvent {
    public long uid;
    public String nick;
    public String oppNick;
    public long oppUid;
    public long oppStreamId;
    public String token;
    public long sdkId;
    public long streamId;
    public String bgUrl;
    public int status;
}
