/*
 * Process-wide cache of gift level info keyed by gift id and backed by a concurrent map. Server
 * results are merged in through putLevels, and local progress comes in through updateCurCount.
 * Each stored change is announced to LevelWatcherHub with the gift id and the new level.
 * getLevelInfo hands out the stored object itself, so a later updateCurCount changes what callers
 * already hold.
 */
package chat.meme.inke.gift.level;

import app.level.LevelWatcherHub;

import chat.meme.inke.gift.level.model.LevelInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LevelInfoCache {

    private static LevelInfoCache instance;

    /**
     * Created lazily on first call; the class lock stops two threads that both see null from each
     * creating an instance.
     */
    public static LevelInfoCache getInstance() {
        if (instance == null) {
            synchronized (LevelInfoCache.class) {
                if (instance == null) {
                    instance = new LevelInfoCache();
                }
            }
        }
        return instance;
    }

    private final ConcurrentHashMap<Long, LevelInfo> levelInfos = new ConcurrentHashMap<>();

    private LevelInfoCache() {

    }

    /**
     * Merges rather than replaces, so ids missing from levels stay cached. A null value removes
     * that id and sends no notice. A non-null value is stored and announced every time, even if it
     * is unchanged. The method is package-private so the presenter in this package can feed it.
     */
    void putLevels(Map<Long, LevelInfo> levels) {
        if (levels == null) {
            return;
        }

        for (Map.Entry<Long, LevelInfo> entry : levels.entrySet()) {
            Long giftId = entry.getKey();
            LevelInfo levelInfo = entry.getValue();
            if (levelInfo == null) {
                levelInfos.remove(giftId);
            } else {
                levelInfos.put(giftId, levelInfo);
            }
            if (levelInfo != null) {
                LevelWatcherHub.getInstance().onLevelChange(giftId, levelInfo.level);
            }

        }

    }

    /**
     * Ignores ids that are not cached, so updating gift 5 before any server data for 5 arrives
     * does nothing. It writes and announces only a real change in count or level.
     */
    public void updateCurCount(long giftId, int curCount, int level) {
        LevelInfo levelInfo = levelInfos.get(giftId);
        if (levelInfo != null) {
            if (levelInfo.curCount != curCount || levelInfo.level != level) {
                levelInfo.curCount = curCount;
                levelInfo.level = level;
                LevelWatcherHub.getInstance().onLevelChange(giftId, level);
            }
        }
    }

    public void clear() {
        levelInfos.clear();
    }

    public LevelInfo getLevelInfo(long giftId) {
        return levelInfos.get(giftId);
    }
}
