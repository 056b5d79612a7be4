/*
 * Mutable pair of level and contribution count for one gift, updated in place by the cache.
 */
package chat.meme.inke.gift.level.model;

import androidx.annotation.Keep;

@Keep
public class LevelInfo {
    public int level;//当前等级
    public int curCount;//当前贡献值

    public LevelInfo(int level, int curCount) {
        this.level = level;
        this.curCount = curCount;
    }
}
