/*
 * Collects playback metrics for one handle in memory and turns them into a JSON report. Times come
 * from SystemClock.elapsedRealtime, in milliseconds since boot, so wall-clock changes do not
 * affect them. startSession records the URL, start time and device traffic totals; updatePlayTime
 * and the buffer callbacks accumulate durations; finishSession computes the traffic deltas. toJson
 * reads whatever has accumulated at the moment it is called.
 */
package chat.meme.mediaplayer;

import android.net.TrafficStats;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStats
{
    /**
     * Adds the time since the last onBufferStart. For example, a start at 5000 and an end at 5600
     * add 600 ms. Without an earlier start, bufferStart is 0 and the whole uptime is added.
     */
    public long onBufferEnd()
    {
        long now = now();

        lastBufferEnd = now;
        bufferTimes += now - bufferStart;

        return now;
    }

    public long onBufferStart()
    {
        long now = now();

        bufferStart = now;
        // Each start counts one buffering event, whether or not an end follows.
        bufferCount++;

        return now;
    }

    public String toJson(String devId, String devMode, String sysVer, String appVer, String playerVer, long uid, String country, int net, int zone)
    {
        JSONObject json = new JSONObject();

        try {
            json.put("devId", devId);                       // 设备ID
            json.put("devMode", devMode);                   // 设备型号
            json.put("devSys", 1);                          // 1 安卓
            json.put("sysVer", sysVer);                     // 设备系统版本
            json.put("appVer", appVer);                     // 应用版本
            json.put("playerVer", playerVer);               // 播放器版本
            json.put("net", net);                           // 网络类型
            json.put("netChgs", netChanges);                // 网络切换次数
            json.put("appInBgs", appInBackgrounds);         // 应用切换到后台次数
            json.put("zone", zone);                         // 区域
            json.put("appRxBytes", appRxBytes);             // 下行流量
            json.put("appTxBytes", appTxBytes);             // 上行流量
            json.put("uid", uid);                           // 用户ID
            json.put("country", country);                   // 国家
            json.put("url", url);                           // 播放地址
            json.put("type", type);                         // 类型
            json.put("error", error);                       // 0表示播放没出错
            json.put("delay", delay);                       // 延迟
            json.put("decoder", decoder);                   // 解码器
            // Integer division truncates the play time, so 61999 ms is reported as 61 seconds.
            json.put("playTimes", playTime / 1000);               // 播放时长 秒
            json.put("bufferCount", bufferCount);           // 缓冲次数
            json.put("bufferTimes", bufferTimes);           // 缓冲时长 毫秒
            json.put("dnsTimes", dnsTimes);                 // DNS时间
            json.put("connectTimes", connectTimes);         // 连接时间
            json.put("firstVideoTimes", firstVideoTimes);   // 首帧视频时间
            json.put("firstAudioTimes", firstAudioTimes);   // 首帧音频时间
            json.put("playerRxBytes", playerRxBytes);       // 播放器使用了的流量 字节
        }
        catch (JSONException ex) {
            // An empty string, not null, is returned when JSONObject rejects a value.
            return "";
        }

        return json.toString();
    }

    public long startSession(String url)
    {
        // Accumulated counters are not reset here, so a second session on the same object adds to
        // the first session's totals.
        this.url = url;
        sessionStart = now();

        // TrafficStats totals cover the whole device, so the deltas in finishSession include
        // traffic from other apps as well.
        startRxBytes = TrafficStats.getTotalRxBytes();
        startTxBytes = TrafficStats.getTotalTxBytes();

        return sessionStart;
    }

    /**
     * For example, with sessionStart at 1000, a call at 4000 adds 3000 ms, and a following call at
     * 4500 adds 500 ms.
     */
    public long updatePlayTime()
    {
        long now = now();
        long from = Math.max(sessionStart, lastTime);

        lastTime = now;

        // Adds the span since startSession or the previous call, whichever is later. The guard
        // keeps a call at the same instant from adding anything.
        if (now > from) {
            playTime += (now - from);
        }

        return now;
    }

    /**
     * firstVideoTime and the player's received bytes both overwrite any earlier values.
     */
    public long finishSession(long firstVideoTime, long playerReceivedBytes)
    {
        firstVideoTimes = firstVideoTime;
        playerRxBytes = playerReceivedBytes;
        // Deltas are taken against the startSession snapshot; if startSession never ran, they
        // equal the full device totals.
        appRxBytes = TrafficStats.getTotalRxBytes() - startRxBytes;
        appTxBytes = TrafficStats.getTotalTxBytes() - startTxBytes;

        return firstVideoTimes;
    }

    private long now()
    {
        // Counts milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public long incrementAppInBackground()
    {
        // The manager calls this and incrementNetChanges on every open handle's stats.
        appInBackgrounds++;

        return appInBackgrounds;
    }

    public long incrementNetChanges()
    {
        netChanges++;

        return netChanges;
    }

    public int getError() { return error; }

    public long setDnsTimes(long v)
    {
        dnsTimes = v;

        return dnsTimes;
    }

    public long setFirstAudioTimes(long v)
    {
        firstAudioTimes = v;

        return firstAudioTimes;
    }

    public void setDecoder(int v) { decoder = v; }

    public void setError(int v) { error = v; }

    public void setType(int v) { type = v; }

    public long setConnectTimes(long v)
    {
        connectTimes = v;

        return connectTimes;
    }

    private int type = 0;
    /**
     * Stored exactly as given. The manager's releaseHandle posts to the data endpoint when this is
     * 0 and to the error endpoint otherwise.
     */
    private int error = 0;
    private int decoder = 0;
    private long sessionStart = 0;
    private long lastTime = 0;
    private long bufferStart = 0;
    private long lastBufferEnd = 0;
    private long firstVideoTimes = 0;
    private long firstAudioTimes = 0;
    private long bufferCount = 0;
    /**
     * Held in milliseconds and converted to seconds only in toJson.
     */
    private long playTime = 0;
    private long bufferTimes = 0;
    private long netChanges = 0;
    private long appInBackgrounds = 0;
    private long delay = 0;
    private long startRxBytes = 0;
    private long startTxBytes = 0;
    private long appRxBytes = 0;
    private long appTxBytes = 0;
    private long playerRxBytes = 0;
    private long dnsTimes = 0;
    private long connectTimes = 0;

    private String url = "";
}
