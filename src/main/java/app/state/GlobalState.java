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
}
