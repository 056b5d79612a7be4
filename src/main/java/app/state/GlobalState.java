package app.state;

/**
 * App global state
 */
public class GlobalState {

    /**
     * Class-wide statics: values persist for the process and start at zero or false.
     */
    public static int loginState;
    public static String sessionId = "";
    public static int errorCode;
    public static boolean isActive;
    public static int pendingCount;
    public static int retryCount;
    public static long lastSyncTime;

    /**
     * Quiz state shared by the answer screens: players online, revive cards held, the answer time
     * limit, and the prize currency symbol.
     */
    public static int onlineCount;
    public static int reviveCount;
    public static int answerTime;
    public static String currencySymbol;
}
