/*
 * Fills a PlayerConfig from one named section of a JSON string and then forces each numeric
 * setting back into a fixed range. Parsing never throws: malformed JSON, or a missing or
 * non-object section, leaves an empty object, so every field falls back to its default. Flags are
 * stored as integers in the JSON, any non-zero value meaning true. The range pass runs last, so a
 * value outside its range is replaced by the default, not clipped to the nearest bound.
 */
package chat.meme.mediaplayer;

import org.json.JSONObject;

public class PlayerConfigParser {
    private static void clampConfig(PlayerConfig config)
    {
        // Bounds are inclusive, and a value outside them is reset, not clipped: a connectTimeout
        // of 700000 becomes 40000, not 600000.
        if (config.connectTimeout < 5000 || config.connectTimeout > 600000)
            config.connectTimeout = 40*1000;
        // Zero is inside the range, so a retry count of 0 is kept.
        if(config.connectRetryCount < 0 || config.connectRetryCount > 100000000)
            config.connectRetryCount = 1;
        if (config.playTimeout < 10000 || config.playTimeout > 600000)
            config.playTimeout = 60*1000;
        if (config.firstBufferTime < 100 || config.firstBufferTime > 1000)
            config.firstBufferTime = 300;
        if (config.playBufferTime < 200 || config.playBufferTime > 5000)
            config.playBufferTime = 2000;
        if (config.seekBufferTime < 100 || config.seekBufferTime > 5000)
            config.seekBufferTime = 2000;

        // Keeps 1 MiB to 15 MiB inclusive; for example 20 MiB resets to 5 MiB.
        if(config.maxBufferSize < 1*1024*1024 || config.maxBufferSize > 15*1024*1024)
            config.maxBufferSize = 5*1024*1024;

        if(config.probeSize < 1024 || config.probeSize > 10*1024*1024)
            config.probeSize = 1024*1024;
        if(config.formatProbeSize < 2*1024 || config.formatProbeSize > 1024*1024)
            config.formatProbeSize = 32*1024;
        // Any positive value up to 10000000 is kept; zero or a negative value resets to 2000000.
        if(config.analyzeDuration < 1 || config.analyzeDuration > 10000000)
            config.analyzeDuration = 2000000;

        if (config.liveTimeout < 5000 || config.liveTimeout > 600000)
            config.liveTimeout = 60*1000;
        if (config.liveFirstBufferTime < 100 || config.liveFirstBufferTime > 1000)
            config.liveFirstBufferTime = 350;
        if (config.livePlayBufferTime < 200 || config.livePlayBufferTime > 5000)
            config.livePlayBufferTime = 2000;
        if(config.liveProbeSize < 1024 || config.liveProbeSize > 10*1024*1024)
            config.liveProbeSize = 1024*1024;
        if(config.liveFormatProbeSize < 2*1024 || config.liveFormatProbeSize > 1024*1024)
            config.liveFormatProbeSize = 32*1024;
        if(config.liveAnalyzeDuration < 1 || config.liveAnalyzeDuration > 10000000)
            config.liveAnalyzeDuration = 2000000;
        if (config.liveDacSpeed < 1.0 || config.liveDacSpeed > 10.0)
            config.liveDacSpeed = 1.0;
        if (config.liveDacLowWaterMarkInMsec < 1000 || config.liveDacLowWaterMarkInMsec > 10000)
            config.liveDacLowWaterMarkInMsec = 2000;
        // Low and high marks are checked independently, so a low mark of 5000 with a high mark of
        // 3000 passes both checks unchanged.
        if (config.liveDacHighWaterMarkInMsec < 2000 || config.liveDacHighWaterMarkInMsec > 20000)
            config.liveDacHighWaterMarkInMsec = 4000;
    }

    public static void loadConfig(PlayerConfig config, String configJson, String domain)
    {
        JSONObject curConfigObj;
        try
        {
            // Any exception from parsing is caught below and only logged.
            JSONObject meidaConfigObj = new JSONObject(configJson);
            // optJSONObject gives null when the key is missing or does not hold an object, which
            // is then handled like a parse failure.
            curConfigObj = meidaConfigObj.optJSONObject(domain);
        }catch (Exception e)
        {
            curConfigObj = null;
            MeMediaLogger.logError("getPlayerConfigFromJson Exception");
        }

        if(null == curConfigObj)
        {
            // With an empty object every opt call below returns its default, so values from an
            // earlier load are overwritten, not kept.
            curConfigObj = new JSONObject();
        }

        config.logLevel = curConfigObj.optInt("logLevel", 3);
        config.configZone = curConfigObj.optInt("configZone", 0);
        config.report = curConfigObj.optInt("report", 1) != 0;
        config.reconnect = curConfigObj.optInt("reconnect", 1) != 0;
        config.connectTimeout = curConfigObj.optInt("connectTimeout", 40*1000);
        config.connectRetryCount = curConfigObj.optInt("connectRetryCount", 1);
        config.playTimeout = curConfigObj.optInt("playTimeout", 60*1000);
        config.firstBufferTime = curConfigObj.optInt("firstBufferTime", 300);
        config.playBufferTime = curConfigObj.optInt("playBufferTime", 2000);
        config.seekBufferTime = curConfigObj.optInt("seekBufferTime", 2000);
        config.maxBufferSize = curConfigObj.optInt("maxBufferSize", 5*1024*1024);
        // The flag is read from the key "fast", not "fastStart".
        config.fastStart = curConfigObj.optInt("fast", 1) != 0;



        config.probeSize = curConfigObj.optInt("probeSize", 1024*1024);
        config.formatProbeSize = curConfigObj.optInt("formatProbeSize", 32*1024);
        config.analyzeDuration = curConfigObj.optInt("analyzeDuration", 2000000);
        config.mediacodec = curConfigObj.optInt("mediacodec", 1) != 0;
        // The JSON keys are hyphenated and differ from the field names.
        config.mediacodecAr = curConfigObj.optInt("mediacodec-ar", 1) != 0;
        config.mediacodecHrc = curConfigObj.optInt("mediacodec-hrc", 1) != 0;
        config.mediacodecHevc = curConfigObj.optInt("mediacodec-hevc", 0) != 0;
        config.enableVodHook = curConfigObj.optInt("enableVodHook", 1) != 0;
        // minFrames, logLevel and configZone get no range check in clampConfig, so any integer is
        // kept.
        config.minFrames = curConfigObj.optInt("minFrames",10000);
        config.sei = curConfigObj.optInt("sei", 1) != 0;

        config.enableLiveHook = curConfigObj.optInt("enableLiveHook", 1) != 0;
        config.liveTimeout = curConfigObj.optInt("liveTimeout", 60*1000);
        config.liveFirstBufferTime = curConfigObj.optInt("liveFirstBufferTime", 350);
        config.livePlayBufferTime = curConfigObj.optInt("livePlayBufferTime", 2000);
        config.liveProbeSize = curConfigObj.optInt("liveProbeSize", 1024*1024);
        config.liveFormatProbeSize = curConfigObj.optInt("liveFormatProbeSize", 32 * 1024);
        config.liveAnalyzeDuration = curConfigObj.optInt("liveAnalyzeDuration", 2000000);
        config.liveEnableDac = curConfigObj.optInt("liveEnableDac", 0) != 0;
        // Read as a double, so a fractional speed such as 1.5 is kept.
        config.liveDacSpeed =  curConfigObj.optDouble("liveDacSpeed", 1.0);
        config.liveDacLowWaterMarkInMsec = curConfigObj.optInt("liveDacLowWaterMarkInMsec", 2000);
        config.liveDacHighWaterMarkInMsec = curConfigObj.optInt("liveDacHighWaterMarkInMsec", 4000);

        // hlsCdnUrl is not checked and keeps whatever string is given, empty by default.
        config.hlsCdnUrl = curConfigObj.optString("hlsCdnUrl", "");

        // Has to run after every read above, since it checks the freshly parsed values.
        clampConfig(config);
    }
}
