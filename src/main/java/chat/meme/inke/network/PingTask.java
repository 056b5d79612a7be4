/*
 * Base Runnable for ping jobs. doPing gets the system ping output through a shell helper, and
 * readPingResult parses that text into a PingResult with min, avg and max times, the first IPv4
 * address and the raw output. Parsing uses the summary line first; if there is none, it computes
 * the values from the time= value on each reply line. run is empty here, so subclasses decide what
 * to do with the result.
 */
package chat.meme.inke.network;

import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ShellCmdUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class PingTask implements Runnable {

    protected static final String TAG = PingTask.class.getSimpleName();

    /**
     * Matches a summary such as 'rtt min/avg/max/mdev = 10.1/20.2/30.3/1.5 ms': groups 2 to 4 give
     * 10.1, 20.2 and 30.3. A slash segment after max is required, and each number needs at least
     * two digits, so '5' fails while '15' or '1.5' pass.
     */
    private static final Pattern PING_PATTERN = Pattern.compile(".*min/avg/max(/\\S+).*\\s+(\\d+\\.?\\d+)/(\\d+\\.?\\d+)/(\\d+\\.?\\d+)(/(\\d+\\.?\\d+))?", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * Each part is one to three digits, with no check on the range.
     */
    private static final Pattern IPV4 = Pattern.compile("[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+");

    /**
     * Group 1 is the IPv4 address after a non-digit, and group 2 is the time= value. The time
     * needs at least two digits, so 'time=5 ms' does not match but 'time=5.1' does.
     */
    private static final Pattern PING_LINE_PATTERN = Pattern.compile(".*\\D([0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+\\.[0-9]{1,3}+).*time=(\\d+\\.?\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    public static final long DEFAULT_TIMEOUT_MS = 5000;
    public static final int DEFAULT_PING_TIMES = 4;

    /**
     * @param result     ping的标准输出。
     * @param targetHost 指定ping的host（域名或ip）。
     * @return PingResult
     */
    protected PingResult readPingResult(String result, String targetHost) {
        // Null or empty output returns null; any other output returns a PingResult.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Matcher matcher = PING_PATTERN.matcher(result);
        String min = null;
        String avg = null;
        String max = null;

        String ip = null;
        if (matcher.find()) {
            min = matcher.group(2);
            avg = matcher.group(3);
            max = matcher.group(4);

            Matcher ipMatcher = IPV4.matcher(result);
            // The IP is the first IPv4 address anywhere in the text, not necessarily one from the
            // summary line.
            if (ipMatcher.find()) {
                ip = ipMatcher.group();
            }
            return new PingResult(min, avg, max, ip, targetHost, result);
        }
        // Fallback example: replies with times 10.0, 20.0 and 30.0 give min 10.00, avg 20.00 and
        // max 30.00. A time that fails to parse still adds to count.
        float total = 0;
        float minValue = Float.MAX_VALUE;
        float maxValue = 0;
        int count = 0;

        Matcher lineMatcher = PING_LINE_PATTERN.matcher(result);
        while (lineMatcher.find()) {
            if (ip == null) {
                ip = lineMatcher.group(1);
            }
            String timeString = lineMatcher.group(2);
            try {
                float t = Float.parseFloat(timeString);
                total += t;
                maxValue = Math.max(t, maxValue);
                minValue = Math.min(t, minValue);
            } catch (NumberFormatException e) {
                Log.e(TAG, "readPingResult: ", e);
            }
            count++;
        }

        if (count > 0) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            min = String.format("%.2f", minValue);
            avg = String.format("%.2f", total / count);
            max = String.format("%.2f", maxValue);
            // ip comes from the first matched line, so it is never null here.
            return new PingResult(min, avg, max, String.valueOf(ip), targetHost, result);
        }

        // With no summary and no reply lines, every value is null but the raw output is kept, so
        // PingReportTask reports a failure along with the text.
        return new PingResult(null, null, null, null, targetHost, result);
    }

    public static class PingResult {
        public final String min, avg, max, ip, targetHost, originOutput;
        /**
         * Reads NetworkUtils.isEnabled when the result is built.
         */
        public final boolean hasNetwork;

        public PingResult(String min, String avg, String max, String ip, String targetHost, String originOutput) {
            this.min = min;
            this.avg = avg;
            this.max = max;
            this.ip = ip;
            this.targetHost = targetHost;
            this.originOutput = originOutput;
            this.hasNetwork = NetworkUtils.isEnabled();
        }

        @Override
        public String toString() {
            // originOutput is not included in the string.
            return "PingResult{" +
                    "min='" + min + '\'' +
                    ", avg='" + avg + '\'' +
                    ", max='" + max + '\'' +
                    ", ip='" + ip + '\'' +
                    ", targetHost='" + targetHost + '\'' +
                    ", hasNetwork='" + hasNetwork + '\'' +
                    '}';
        }
    }

    @Nullable
    protected String doPing(String host, int pingTimes, long timeoutMs) throws IOException {

        return ShellCmdUtils.pingHost(host, pingTimes, timeoutMs);
    }

    @Override
    public void run() {

    }
}
