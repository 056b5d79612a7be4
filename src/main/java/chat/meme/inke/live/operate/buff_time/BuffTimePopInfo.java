/*
 * Response of the buff detail request, holding the buff window and the level info; the dialog
 * skips whichever part is null.
 */
package chat.meme.inke.live.operate.buff_time;

import androidx.annotation.Keep;

/**
 * @Description 增益详情数据
 */
@Keep
public class BuffTimePopInfo {

    public BuffTimeInfo bufferTimeInfo;
    public LevelInfo userLevelInfo;

    @Keep
    public static class LevelInfo {

        public long currentLevelExperiences;

        public long nextLevelExperiences;

        public int level;

        public long experiences;

    }
}
