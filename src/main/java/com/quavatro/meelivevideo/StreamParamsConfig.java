/*
 * Derives the initial video bitrate and frame size for publishing from a JSON server config, a
 * quality level and a screen mode. The constructor runs the setup once: it parses the config,
 * falls back to a fixed default when the config is missing or unusable, and swaps width and height
 * for horizontal orientation. The getters then return those fixed values.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamParamsConfig {
    /**
     * Bits per second after setup. Package-visible, like the width and height.
     */
    int mInitVideoBitrate;
    int mVideoWidth;
    int mVideoHeight;
    public enum LIVE_LEVEL {
        ULTRA,
        HIGH
    }
    public enum ORIENTATION{
        PORTRAIT,
        HORIZONTAL
    }

    public StreamParamsConfig(LIVE_LEVEL liveLevel,String screenMode,String streamConfig,ORIENTATION orientation){
        SetScreenLive(liveLevel,screenMode,streamConfig,orientation);
    }
    private void SetScreenLive(LIVE_LEVEL liveLevel, String screenMode,String streamConfig,ORIENTATION orientation) {

        // When parse fails, the defaults replace all three fields, overwriting anything a partial
        // parse assigned. The default bitrate is 1536 * 1000 = 1,536,000.
        if(TextUtils.isEmpty(streamConfig) || TextUtils.isEmpty(screenMode) || !parse(liveLevel,screenMode,streamConfig))
        {
            mInitVideoBitrate = 1536 * 1000;
            mVideoWidth = 720;
            mVideoHeight = 1280;
        }
        // The swap applies to parsed values and defaults alike, so the default 720x1280 becomes
        // 1280x720.
        if(orientation == ORIENTATION.HORIZONTAL) {
            int tmp = mVideoWidth;
            mVideoWidth = mVideoHeight;
            mVideoHeight = tmp;
        }
    }

    private boolean parse(LIVE_LEVEL liveLevel, String screenMode,String streamConfig) {
        if(TextUtils.isEmpty(streamConfig))
        {
            return false;
        }
        try {
            JSONObject jsonRoot = new JSONObject(streamConfig);
            // A missing dm_error or config key throws JSONException, which the catch below turns
            // into false.
            if(jsonRoot.getInt("dm_error") != 0)
            {
                return false;
            }
            JSONObject jsonData = jsonRoot.getJSONObject("config");
            if(jsonData == null)
            {
                return false;
            }

           JSONArray jsonArray = jsonData.getJSONArray("game_video_publish");

            // The first entry whose "type" matches the level, ignoring case, decides the result.
            // Later entries are never read.
            for(int i=0;i < jsonArray.length(); ++i)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject == null)
                {
                    continue;
                }
                if(liveLevel == LIVE_LEVEL.ULTRA) {
                    if (jsonObject.getString("type").compareToIgnoreCase("ultra") == 0) {
                        JSONObject jsonConfig = null;
                        JSONArray jsonConfigArray = jsonObject.getJSONArray("config");
                        // Screen mode "pz", ignoring case, takes the first config entry, and any
                        // other mode takes the last. An empty array makes index -1 throw, so the
                        // defaults are used.
                        if (screenMode.compareToIgnoreCase("pz") == 0) {
                            jsonConfig = jsonConfigArray.getJSONObject(0);
                        } else {
                            jsonConfig = jsonConfigArray.getJSONObject(jsonConfigArray.length() - 1);
                        }

                        if(jsonConfig != null)
                        {
                            // The bit_rate is multiplied by 1024, so 1500 gives 1,536,000, the
                            // same value as the default.
                            mInitVideoBitrate = jsonConfig.getInt("bit_rate") * 1024;
                            mVideoWidth = jsonConfig.getInt("width");
                            mVideoHeight= jsonConfig.getInt("height");
                            return true;
                        }
                    }
                }else if(liveLevel == LIVE_LEVEL.HIGH){
                    if(jsonObject.getString("type").compareToIgnoreCase("high") == 0){
                        JSONObject jsonConfig = null;
                        JSONArray jsonConfigArray = jsonObject.getJSONArray("config");
                        if (screenMode.compareToIgnoreCase("pz") == 0) {
                            jsonConfig = jsonConfigArray.getJSONObject(0);
                        } else {
                            jsonConfig = jsonConfigArray.getJSONObject(jsonConfigArray.length() - 1);
                        }

                        if(jsonConfig != null)
                        {
                            mInitVideoBitrate = jsonConfig.getInt("bit_rate") * 1024;
                            mVideoWidth = jsonConfig.getInt("width");
                            mVideoHeight= jsonConfig.getInt("height");
                            return true;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    public int getInitVideoBitrate() {
        return mInitVideoBitrate;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }
}
