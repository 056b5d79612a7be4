/*
 * Process-wide singleton that holds the current login-request context (id, timestamp, origin,
 * source) and blocks operations while the uid is not positive. Callers set the id and the
 * timestamp separately, and getSessionKey combines them only once both are set. reset clears those
 * four fields. Each non-empty id also gets a formatted time in a map that reset leaves untouched,
 * so getRequestTime still answers for earlier ids.
 */
package app.login2;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.config.AppConstants;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import java.util.Date;

public class LoginInterceptTracker {

    private static LoginInterceptTracker instance = null;

    private volatile long requestTimestamp;
    private volatile String requestId;
    private volatile String origin;
    private volatile String source;
    /**
     * Keyed by request id; setting the same id again overwrites its earlier time.
     */
    private final ArrayMap<String, String> requestTimes = new ArrayMap<>();

    private LoginInterceptTracker() {
    }

    public static LoginInterceptTracker getInstance() {
        if (instance == null) {
            synchronized (LoginInterceptTracker.class) {
                if (instance == null) {
                    instance = new LoginInterceptTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Empty or null values are left out of the log entry rather than sent blank.
     */
    private void logInterceptOperation(String subFlow, String flowMsg) {
        KibanaLogBuilder kibanaLogBuilder = KibanaLogBuilder.create("intercept_operation");
        if (!TextUtils.isEmpty(subFlow)) {
            kibanaLogBuilder.addRootInfo("sub-flow", subFlow);
        }
        if (!TextUtils.isEmpty(flowMsg)) {
            kibanaLogBuilder.addDetailInfo("flow-msg", flowMsg);
        }
        kibanaLogBuilder.send();
    }

    public void reset() {
        requestId = null;
        requestTimestamp = 0;
        origin = null;
        source = null;
    }

    public String getSessionKey() {
        if (requestTimestamp > 0 && !TextUtils.isEmpty(requestId)) {
            // For timestamp 1500 and id "r1" this yields "1500;r1"; a zero or negative timestamp
            // or an empty id gives null.
            return requestTimestamp + ";" + requestId;
        }
        return null;
    }

    public boolean interceptOperation(String subFlow, String flowMsg) {
        // A uid of zero or less counts as intercepted: the event is logged and true tells the
        // caller to stop.
        if (UserManager.getUid() <= 0) {
            logInterceptOperation(subFlow, flowMsg);
            return true;
        }
        return false;
    }

    public void setOriginAndSource(String origin, String source) {
        this.origin = origin;
        this.source = source;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
        if (!TextUtils.isEmpty(requestId)) {
            // The field is still assigned for an empty id, but no time is recorded for it.
            requestTimes.put(requestId, AppConstants.DATE_FORMAT.format(new Date()));
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSource() {
        return source;
    }

    public String getRequestTime(String requestId) {
        if (requestId == null) {
            return null;
        }
        return requestTimes.get(requestId);
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public boolean intercept(String subFlow) {
        return interceptOperation(subFlow, null);
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
