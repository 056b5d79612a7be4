/*
 * Status response with the same count and list as RedPackStatusModel, plus a ConfigInfo holding
 * the background, levelLimit and canGrabDuration.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RedPackStatusResp {

    public int count;

    public List<RedPackStatusModel.RedPackStatusInfo> redPacks;

    public ConfigInfo config;

    @Keep
    public static class ConfigInfo {

        public String redPackBg;

        public int levelLimit;

        public int canGrabDuration;
    }
}
