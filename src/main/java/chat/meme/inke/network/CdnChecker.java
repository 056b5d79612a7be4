/*
 * Pings a stream's primary and backup CDN addresses on a background executor and may redirect the
 * primary to the backup. checkCDN ignores a null shift and schedules work only when the
 * application and its network manager exist. The task pings both addresses, then sends one log
 * event judging the primary, which can overwrite destUrl on the shared CdnShift, and a second
 * event judging the backup.
 */
package chat.meme.inke.network;

import android.util.Log;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.responsep.CdnShift;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class CdnChecker {
    private final static String TAG = "CdnChecker";
    private final static int    WAITING_MS = 5000;

    /**
     * 检测推拉流的CDN/CDN BACK地址。
     */
    public void     checkCDN(CdnShift shift) {
        if (null == shift) return;

        if (null != StreamingApplication.getInstance2() && null != StreamingApplication.getInstance2().getNetworkManager()) {
            StreamingApplication.getInstance2().getNetworkManager().getTaskExecutor().execute(new CdnPingTask(shift));
        }
    }

    static class CdnPingTask extends PingTask {

        /**
         * Held by reference, so the destUrl switch below is visible to every other holder of this
         * same CdnShift object.
         */
        final CdnShift mCdnShift;

        CdnPingTask(CdnShift cdnShift) {
            mCdnShift = cdnShift;
        }

        private void pingResultToKibana(KibanaLogBuilder logBuilder, PingResult result) {
            logBuilder.addDetailInfo("cdn-ping-min", result.min + " ms");
            logBuilder.addDetailInfo("cdn-ping-avg", result.avg + " ms");
            logBuilder.addDetailInfo("cdn-ping-max", result.max + " ms");
            logBuilder.addDetailInfo("cdn-ping-ip", result.ip);
            logBuilder.addDetailInfo("cdn-ping-host", result.targetHost);
            logBuilder.addDetailInfo("cdn-ping-text", result.originOutput);
        }

        private void processDestBackupResult(PingResult destBakResult) {
            KibanaLogBuilder logBuilder = KibanaLogBuilder.create("ping-cdn");
            logBuilder.addDetailInfo("sub-flow", "dest-backup-check");
            // Counts as success only when the backup produced an IP; when there is no IP, the raw
            // output is still logged as long as a result object exists.
            if (null != destBakResult && null != destBakResult.ip) {
                logBuilder.addDetailInfo("flow-result", "success");
                pingResultToKibana(logBuilder, destBakResult);
            } else {
                logBuilder.addDetailInfo("flow-result", "failed");
                logBuilder.addDetailInfo("cdn-ping-connected", NetworkUtils.isEnabled());
                if (null != destBakResult) {
                    logBuilder.addDetailInfo("cdn-ping-text", destBakResult.originOutput);
                }
            }
            logBuilder.send();
        }

        /**
         * If the primary ping fails, destUrl is switched to the backup whenever the backup result
         * has an IP.
         */
        private void processDestResult(PingResult destResult, PingResult destBakResult) {

            KibanaLogBuilder  logBuilder = KibanaLogBuilder.create("ping-cdn");
            logBuilder.addDetailInfo("sub-flow", "dest-check");

            if (null != destResult && null != destResult.ip) {
                logBuilder.addDetailInfo("flow-result", "success");
                pingResultToKibana(logBuilder, destResult);
            } else {
                logBuilder.addDetailInfo("flow-result", "failed");
                logBuilder.addDetailInfo("cdn-ping-connected", NetworkUtils.isEnabled());
                if (null != destResult) {
                    logBuilder.addDetailInfo("cdn-ping-text", destResult.originOutput);

                }
                // This checks that destBakResult is non-null and that the backup produced an
                // IP.
                if (null != destBakResult && null != destBakResult.ip) {
                    // Example: the primary yields no IP but the backup yields one, so destUrl
                    // takes destBakUrl's value. If both fail, destUrl is left unchanged.
                    mCdnShift.destUrl = mCdnShift.destBakUrl;
                    logBuilder.addDetailInfo("flow-msg", "use backup url");
                }
            }
            logBuilder.send();
        }

        @Override
        public void run() {
            try {
                // The two pings run one after the other before any result is examined, so neither
                // log event is sent until both finish.
                String destText = doPing(mCdnShift.destUrl, 4, WAITING_MS);
                String destBakText = doPing(mCdnShift.destBakUrl, 4, WAITING_MS);

                PingResult destResult = readPingResult(destText, mCdnShift.destUrl);
                PingResult destBakResult = readPingResult(destBakText, mCdnShift.destBakUrl);

                // The primary is judged first; the backup event is sent afterwards whether or not
                // a switch occurred.
                processDestResult(destResult, destBakResult);
                processDestBackupResult(destBakResult);
            } catch (Exception e) {
                Log.e(TAG, "ping: ", e);
            }
        }
    }
}
