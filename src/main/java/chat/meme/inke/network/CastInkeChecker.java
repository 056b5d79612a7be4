/*
 * Pings a single host in the background and reports the outcome as a log event built with
 * KibanaLogBuilder. checkCDN ignores an empty address and schedules work only when the application
 * and its network manager exist. The task pings the host, parses the output with the PingTask
 * helpers, and sends one event: success with timing fields, or failed with the connectivity state.
 * Any exception inside the task is logged and swallowed, so nothing reaches the caller.
 */
package chat.meme.inke.network;

import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class CastInkeChecker {
    private final static String TAG = "CastInkeChecker";
    private final static int    WAITING_MS = 5000;

    /**
     * 检测CDN
     */
    public void     checkCDN(String destUrl) {
        if (TextUtils.isEmpty(destUrl)) return;

        if (null != StreamingApplication.getInstance2() && null != StreamingApplication.getInstance2().getNetworkManager()) {
            // Runs on the network manager's task executor, so checkCDN returns at once and the
            // result appears only in the log event.
            StreamingApplication.getInstance2().getNetworkManager().getTaskExecutor().execute(new CdnPingTask(destUrl));
        }
    }

    static class CdnPingTask extends PingTask {

        final String mCdnShift;

        CdnPingTask(String cdnShift) {
            mCdnShift = cdnShift;
        }

        private void pingResultToKibana(KibanaLogBuilder logBuilder, PingResult result) {
            logBuilder.addDetailInfo("cast-inke-ping-min", result.min + " ms");
            logBuilder.addDetailInfo("cast-inke-ping-avg", result.avg + " ms");
            logBuilder.addDetailInfo("cast-inke-ping-max", result.max + " ms");
            logBuilder.addDetailInfo("cast-inke-ping-ip", result.ip);
            logBuilder.addDetailInfo("cast-inke-ping-host", result.targetHost);
            logBuilder.addDetailInfo("cast-inke-ping-text", result.originOutput);
        }

        private void processDestResult(PingResult destResult) {

            KibanaLogBuilder  logBuilder = KibanaLogBuilder.create("ping-cast-inke");
            logBuilder.addDetailInfo("sub-flow", "dest-backup-check");

            // Success needs a parsed IP. A result object without one still counts as failed, and
            // its raw output is logged in that case.
            if (null != destResult && null != destResult.ip) {
                logBuilder.addDetailInfo("flow-result", "success");
                pingResultToKibana(logBuilder, destResult);
            } else {
                logBuilder.addDetailInfo("flow-result", "failed");
                logBuilder.addDetailInfo("cast-inke-ping-connected", NetworkUtils.isEnabled());
                if (null != destResult) {
                    logBuilder.addDetailInfo("cast-inke-ping-text", destResult.originOutput);
                }
            }
            logBuilder.send();
        }

        @Override
        public void run() {
            try {
                // Asks PingTask.doPing for 4 probes, with WAITING_MS passed as the wait bound.
                String cdnText = doPing(mCdnShift, 4, WAITING_MS);
                PingResult cdnResult = readPingResult(cdnText, mCdnShift);

                processDestResult(cdnResult);
            } catch (Exception e) {
                Log.e(TAG, "ping: ", e);
            }
        }
    }
}
