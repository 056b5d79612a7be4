/*
 * A Runnable that pings a host and sends the outcome as one log event under the given event name.
 * run parses the ping output with PingTask's readPingResult and turns the result into detail
 * fields. It then lets a subclass add its own fields through appendCustomInfo and sends the event.
 * Any exception along the way is logged locally and the event is not sent.
 */
package chat.meme.inke.network;

import android.util.Log;

import androidx.annotation.NonNull;

import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

/**
 * ping网络，并上报 Kibana
 */
public class PingReportTask extends PingTask {

    private final String kibanaEvent;

    private final String host;
    private final int pingTimes;
    private final long timeoutMs;

    /**
     * Uses PingTask's defaults of 4 pings and a 5000 ms timeout.
     */
    public PingReportTask(String host, @NonNull String kibanaEvent) {
        this(host, kibanaEvent, DEFAULT_PING_TIMES, DEFAULT_TIMEOUT_MS);
    }

    public PingReportTask(String host, String kibanaEvent, int pingTimes, long timeoutMs) {
        this.host = host;
        this.kibanaEvent = kibanaEvent;
        this.pingTimes = pingTimes;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        // The base run has an empty body.
        super.run();
        try {

            KibanaLogBuilder kibanaLog = KibanaLogBuilder.create(kibanaEvent);

            PingResult pingResult = readPingResult(doPing(host, pingTimes, timeoutMs), host);
            pingResultToKibana(kibanaLog, pingResult);

            appendCustomInfo(kibanaLog);


            sendToKibana(kibanaLog);

        } catch (Exception e) {
            Log.e(TAG, "run: ", e);
        }
    }

    private void sendToKibana(@NonNull KibanaLogBuilder kibanaLog) {
        kibanaLog.send();
    }

    /**
     * Hook for subclasses. It runs after the ping fields are added and before the event is sent.
     */
    protected void appendCustomInfo(@NonNull KibanaLogBuilder kibanaLog) {

    }

    protected void pingResultToKibana(KibanaLogBuilder kibanaLog, PingResult pingResult) {
        // A result without an IP counts as a failure even when times were parsed. A failure also
        // records the current connectivity flag from NetworkUtils.
        if (pingResult == null || pingResult.ip == null) {
            kibanaLog.addDetailInfo("flow-result", "failed");
            kibanaLog.addDetailInfo("ping-connected", NetworkUtils.isEnabled());
            if (pingResult != null) {
                kibanaLog.addDetailInfo("ping-text", pingResult.originOutput);
            }

        } else {
            kibanaLog.addDetailInfo("flow-result", "success");
        }
        // A null result, which comes from empty output, adds nothing beyond the failure fields.
        // Times get an ' ms' suffix, so values that could not be parsed read 'null ms'.
        if (pingResult != null) {
            kibanaLog.addDetailInfo("ping-min", pingResult.min + " ms");
            kibanaLog.addDetailInfo("ping-avg", pingResult.avg + " ms");
            kibanaLog.addDetailInfo("ping-max", pingResult.max + " ms");
            kibanaLog.addDetailInfo("ping-ip", pingResult.ip);
            kibanaLog.addDetailInfo("ping-host", pingResult.targetHost);
            kibanaLog.addDetailInfo("ping-text", pingResult.originOutput);
        }
    }
}
