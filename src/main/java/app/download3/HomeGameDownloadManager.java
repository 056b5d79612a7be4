/*
 * Keeps one shared instance that tracks home-screen Cocos game packages and the listeners waiting
 * on them. startDownload hands a zip URL to DownloadTaskManager with a DownloadCallback, which
 * records progress, saves the version and calls extractGame; ExtractorCallback then notifies the
 * registered listeners. A separate queue, pendingZips, fetches source files one at a time to
 * hashed paths: ensureZipReady enqueues, processPendingQueue starts the head through downloadFile,
 * and finishDownload dequeues and moves on. Metadata set by setGameInfo is searched and cached by
 * findGameById.
 */
package app.download3;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.game.cocos_game.GameExtractor;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.home.game.GameFragmentHelper;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.bean.GameTypeInfo;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.bean.NewHomeGameInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.bean.BottomOperateResponse;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import app.download.DownloadManager2;
import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.util2.CacheKeys;
import app.util2.PreferenceStore2;

import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class HomeGameDownloadManager {
    /**
     * Assigned once inside the synchronized block of getInstance; volatile lets the unsynchronized
     * null check see a fully built object.
     */
    private static volatile HomeGameDownloadManager instance;

    /**
     * Keys come from buildGameKey and only presence matters. No download path here sets or clears
     * entries, so callers pair markDownloading with unmarkDownloading.
     */
    private final Map<String, Boolean> downloadStates = new ConcurrentHashMap<>();
    /**
     * Maps gameId to the last percent: DownloadCallback writes the loading percent,
     * ExtractorCallback writes 100, and nothing removes entries.
     */
    Map<String, Integer> downloadProgress = new ConcurrentHashMap<>();
    /**
     * Callbacks iterate a snapshot, so a listener removing itself during notification does not
     * break the loop; adding one twice keeps a single entry.
     */
    CopyOnWriteArraySet<HomeGameDownloadListener> listeners = new CopyOnWriteArraySet<>();
    private NewHomeGameInfo gameInfo;
    private GameInfoBean currentGame;
    private Map<String, GameInfoBean> gameInfoCache = new ConcurrentHashMap<>();
    private BottomOperateResponse bottomOperate;

    private ReentrantLock lock = new ReentrantLock();
    /**
     * Queue of source URLs; only the head is worked on. Removals in finishDownload and
     * processPendingQueue hold the lock, while ensureZipReady enqueues without it.
     */
    private List<String> pendingZips = new ArrayList<>();

    private HomeGameDownloadManager() {
    }

    /**
     * Keeps the temp file only if its length equals expectedLength. For example, 1048576 expected
     * and 1048576 on disk renames it to targetFile and dequeues source under the lock. A length of
     * 1048000 deletes the file and leaves source queued. A missing temp file just dequeues source
     * without starting another.
     */
    private void finishDownload(long expectedLength, File tempFile, File targetFile, String source) {
        if (tempFile != null && tempFile.exists()) {
            long actualLength = tempFile.length();
            if (expectedLength != actualLength) {
                tempFile.delete();
            } else {
                tempFile.renameTo(targetFile);
                try {
                    lock.lock();
                    pendingZips.remove(source);
                    // processPendingQueue locks again while this lock is held, which ReentrantLock
                    // permits for the same thread.
                    processPendingQueue();
                } finally {
                    lock.unlock();
                }
            }
        } else {
            pendingZips.remove(source);
        }
    }

    //异步删除同一游戏的其他版本目录
    private void removeStaleFiles(String gameKey) {
        // Compares the text before the first underscore. For gameKey HomeCocosGameabc_3, an entry
        // HomeCocosGameabc_2 shares the prefix, differs from the key and does not end in zip, so
        // it is removed; the key itself and names ending in zip are kept. A gameId containing an
        // underscore shortens the prefix for every match.
        File parent = new File(Dir.getInstance().getHomeCocosWebDir());
        File[] children = parent.listFiles();
        if (null == children || children.length <= 0) {
            return;
        }

        for (int j = 0; j < children.length; j++) {
            File target = children[j];
            String existingKey = target.getName();
            String[] keyParts = gameKey.split("_");
            String[] existingParts = existingKey.split("_");
            String prefix = keyParts.length > 0 ? keyParts[0] : gameKey;
            String candidate = existingParts.length > 0 ? existingParts[0] : gameKey;
            if (!prefix.equalsIgnoreCase(candidate)) {
                continue;
            }
            if (!existingKey.endsWith("zip") && !existingKey.equalsIgnoreCase(gameKey)) {
                try {
                    // Renaming first frees the original name, so the deferred delete acts only on
                    // the staging path; if anything here throws, the entry is deleted in place
                    // instead.
                    File renamed = new File(target.getAbsolutePath() + "temp/");
                    target.renameTo(renamed);
                    final File staging = renamed;
                    CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(
                            BaseApplication.getAppContext()) {
                        @Override
                        public void onNext(Integer integer) {
                            super.onNext(integer);
                            FileHelper.deleteRecursively(staging);
                        }
                    });
                } catch (Exception ex) {
                    FileHelper.deleteRecursively(target);
                }
            }
        }
    }

    /**
     * Reads the zip startDownload wrote (directory plus gameKey plus .zip) and extracts into a
     * directory named gameKey. If the zip is absent it returns without calling the listener. The
     * third argument cuts gameKey at the first _v and appends _index, so game_v12 gives
     * game_index.
     */
    final void extractGame(String gameKey, GameExtractor.OnGameExtractorListener listener) {
        String zipPath = Dir.getInstance().getHomeCocosWebDir() + gameKey + ".zip";
        if (!new File(zipPath).exists()) {
            return;
        }
        GameExtractor extractor = new GameExtractor();
        extractor.extractZipSilently(zipPath, Dir.getInstance().getHomeCocosWebDir() + gameKey,
                gameKey.split("_v")[0] + "_index", listener);
    }

    /**
     * Returns true only when the file at getZipPath(source) exists. Otherwise, unless a task for
     * source is active, it moves source to the queue's tail (remove then add, so it appears once)
     * and kicks processPendingQueue. It still returns false, so callers must check again later.
     */
    private boolean ensureZipReady(String source) {
        String zipPath = getZipPath(source);
        if (TextUtils.isEmpty(zipPath)) {
            return false;
        }

        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            if (!DownloadTaskManager.getInstance().hasActiveTask(source)) {
                if (null == pendingZips) {
                    pendingZips = new ArrayList<>();
                }
                pendingZips.remove(source);
                pendingZips.add(source);
                processPendingQueue();
            }
            return false;
        }
        return true;
    }

    /**
     * Checks the same path getZipPath builds, so it reports whether the downloaded file is on
     * disk.
     */
    private boolean isZipExtracted(String source) {
        String ext = source.substring(source.lastIndexOf("."));
        String dstPath = Dir.getInstance().getHomeCocosWebDir() + CacheKeys.hashKey(source) + ext;
        if (TextUtils.isEmpty(dstPath)) {
            return false;
        }
        return new File(dstPath).exists();
    }

    /**
     * Downloads into a sibling .tmp file that finishDownload renames. It returns without advancing
     * the queue when source is empty, the network is off, a task for the resolved URL is running,
     * or the target exists.
     */
    private void downloadFile(String source, String targetPath) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        final String url = ImageLoader.resolveUrl(source);
        if (DownloadTaskManager.getInstance().hasActiveTask(url)) {
            return;
        }
        final File target = new File(targetPath);
        if (target.exists()) {
            return;
        }
        final String tempPath = targetPath + ".tmp";
        long taskId = DownloadTaskManager.getInstance().generateTaskId();
        DownloadTaskManager.getInstance().download(taskId, url, tempPath, new HttpCallBack<File>() {
            // Holds the total from onLoading2, used as the expected size. If it stays 0, a
            // non-empty temp file fails the length check.
            private long downloaded = 0;

            @Override
            public void onLoading2(long total, long current, boolean done) {
                super.onLoading2(total, current, done);
                downloaded = total;
            }

            @Override
            public void onSuccess2(BaseResult<File> result) {
                File tempFile = result.value;
                if (tempFile != null) {
                    finishDownload(downloaded, tempFile, target, url);
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                // A 416 (Range Not Satisfiable) is treated as a finished transfer. With no
                // recorded total, the temp file's own length is used, which always matches and
                // promotes it. Other failures leave the temp file and the queue head untouched.
                if (e.getStatusCode() == 416) {
                    File tempFile = new File(tempPath);
                    finishDownload(downloaded > 0 ? downloaded : tempFile.length(), tempFile, target, url);
                }
            }
        });
    }

    /**
     * A head whose file already exists is removed and the method recurses, so three present heads
     * mean three nested calls. The first missing file starts a download, and finishDownload
     * advances the queue from there.
     */
    private void processPendingQueue() {
        if (null == pendingZips || pendingZips.isEmpty()) {
            return;
        }
        if (isZipExtracted(pendingZips.get(0))) {
            try {
                lock.lock();
                pendingZips.remove(0);
                processPendingQueue();
            } finally {
                lock.unlock();
            }
        } else {
            downloadFile(pendingZips.get(0), getZipPath(pendingZips.get(0)));
        }
    }

    public static HomeGameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (HomeGameDownloadManager.class) {
                if (instance == null) {
                    instance = new HomeGameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The name is CacheKeys.hashKey(source) plus the text from the last dot, so a/b.zip ends in
     * .zip. A source with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
     */
    public String getZipPath(String source) {
        String ext = source.substring(source.lastIndexOf("."));
        return Dir.getInstance().getHomeCocosWebDir() + CacheKeys.hashKey(source) + ext;
    }

    /**
     * True only when the saved version under buildGameKey equals version and its
     * web-mobile/index.html exists. The version is saved and extracted under zipBaseName, so
     * downloads must use buildGameKey as zipBaseName. Every call also clears older versions.
     */
    public boolean isGameInstalled(int version, String gameId) {
        String key = buildGameKey(version, gameId);
        boolean installed = false;
        boolean versionReady = isVersionSaved(key, version);
        if (versionReady) {
            File indexFile = new File(getIndexPath(gameId, version));
            if (indexFile.exists()) {
                installed = true;
            }
        }
        removeStaleFiles(key);
        return installed;
    }

    public void openGame(GameInfoBean gameInfoBean) {
        if (gameInfoBean == null) return;
        String url = getInstance().getGameUrl(gameInfoBean.gameId, gameInfoBean.version);

        Bundle bundle = new Bundle();
        bundle.putString("gameInfo", gameInfoBean.toString());
        bundle.putInt("pos", 5);
        bundle.putBoolean("isFromChat", false);
        bundle.putBoolean("isFullScreen", true);
        Bundle args = BaseMeCocosFragment.buildGameBundle(
                url,
                MeCatRunJSBridge.class.getName(),
                "AppService",
                bundle
        );

        String targetFragment = GameFragmentHelper.INSTANCE
                .getFragmentClassName(gameInfoBean.gameType);

        if (gameInfoBean.direction == 0) {
            IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), targetFragment, args, true);
        } else {
            IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), targetFragment, args, true);
        }
    }

    /**
     * 监听通用下载
     */
    public void addDownloadListener(HomeGameDownloadListener downloadListener) {
        try {
            listeners.add(downloadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteZip(String source) {
        // Uses the hashed queue path, not the zipBaseName.zip path that startDownload writes.
        String zipPath = getZipPath(source);
        File zipFile = new File(zipPath);
        if (zipFile.exists() && zipFile.isFile()) {
            zipFile.delete();
        }
    }

    public void removeDownloadListener(HomeGameDownloadListener downloadListener) {
        try {
            listeners.remove(downloadListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only raises the version. The cached bean is changed in place, so holders of the bean from
     * findGameById see the new version and zipUrl.
     */
    public void updateGameVersion(String gameId, int version, String zipUrl) {
        if (null == gameInfoCache || !gameInfoCache.containsKey(gameId)) {
            return;
        }
        GameInfoBean existing = gameInfoCache.get(gameId);
        if (null == existing || existing.version >= version) {
            return;
        }
        existing.version = version;
        existing.zipUrl = zipUrl;
    }

    /**
     * Rebuilds map as gameId to list index, skipping games without a zipUrl; for a duplicate
     * gameId the later index wins. The map is cleared even for a null or empty list.
     */
    public void indexGames(Map map, List<GameInfoBean> gameList) {
        if (null == map) {
            return;
        }
        map.clear();
        if (null == gameList || gameList.isEmpty()) {
            return;
        }
        final List<GameInfoBean> games = gameList;
        for (int i = 0; i < games.size(); i++) {
            final GameInfoBean game = games.get(i);
            final String zip = game.zipUrl;
            if (TextUtils.isEmpty(zip)) {
                continue;
            }
            map.put(game.gameId, i);
        }
    }

    /**
     * Like indexGames, but no entry is skipped.
     */
    public void indexInteractions(Map map, List<InteractionListInfo> interactions) {
        if (null == map) {
            return;
        }
        map.clear();
        if (null == interactions || interactions.isEmpty()) {
            return;
        }
        final List<InteractionListInfo> items = interactions;
        for (int i = 0; i < items.size(); i++) {
            map.put(items.get(i).gameId, i);
        }
    }

    /**
     * singleThread selects DownloadManager2's executor; otherwise null is passed. The zip lands at
     * zipBaseName.zip in the cocos web directory, where extractGame reads it.
     */
    public void startDownload(String zipBaseName,
                              String gameId,
                              String zipUrl,
                              int version,
                              boolean singleThread,
                              boolean openAfterDownload,
                              String extra) {
        ExecutorService executor = singleThread ? DownloadManager2.getInstance().getExecutor() : null;
        long taskId = DownloadTaskManager.getInstance().generateTaskId();
        String resolved = ImageLoader.resolveUrl(zipUrl);
        String downloadPath = Dir.getInstance().getHomeCocosWebDir() + zipBaseName + ".zip";
        DownloadCallback callback = new DownloadCallback(
                this, 300, zipBaseName, version, extra, gameId, openAfterDownload
        );
        DownloadTaskManager.getInstance().download(executor, taskId, resolved, downloadPath, callback);
    }

    /**
     * Returns 0 for a gameId with no recorded progress.
     */
    public int getProgress(String gameId) {
        if (!downloadProgress.containsKey(gameId)) {
            return 0;
        }
        return downloadProgress.get(gameId);
    }

    //查找游戏信息
    public GameInfoBean findGameById(String gameId) {
        // Cache hits return first. Otherwise type 3 sections are searched in nested lists 0 then
        // 1, and types 4 and 5 as a flat list. Only a match with a non-empty zipUrl is cached and
        // returned, so later calls keep returning it even after gameInfo is replaced.
        if (TextUtils.isEmpty(gameId)) return null;

        if (gameInfoCache != null && gameInfoCache.containsKey(gameId)) {
            return gameInfoCache.get(gameId);
        }

        NewHomeGameInfo repository = getInstance().getGameInfo();
        if (repository != null && repository.getList() != null && !repository.getList().isEmpty()) {
            for (int i = 0; i < repository.getList().size(); i++) {
                GameTypeInfo list = repository.getList().get(i);
                if (list.getList() == null) {
                    continue;
                }
                if (list.getType() == 3 && list.getList() instanceof List && !((List<GameInfoBean>) list.getList()).isEmpty()) {
                    //游戏列表
                    GameInfoBean info = findGameInList(gameId, list, 0);
                    if (info != null && !TextUtils.isEmpty(info.zipUrl)) {
                        gameInfoCache.put(gameId, info);
                        return info;
                    }

                    //游戏列表
                    GameInfoBean info1 = findGameInList(gameId, list, 1);
                    if (info1 != null && !TextUtils.isEmpty(info1.zipUrl)) {
                        gameInfoCache.put(gameId, info1);
                        return info1;
                    }
                }

                if (list.getType() == 4 || list.getType() == 5) {
                    // The JSON round trip turns the untyped elements into new GameInfoBean
                    // objects.
                    List<GameInfoBean> list1 = JsonUtils.fromJsonList(JsonUtils.toJson(list.getList()), new TypeToken<List<GameInfoBean>>() {
                    }.getType());
                    for (GameInfoBean item : list1) {
                        if (item != null && !TextUtils.isEmpty(item.gameId) && TextUtils.equals(item.gameId, gameId)) {
                            //zip包链接不为空
                            if (!TextUtils.isEmpty(item.zipUrl)) {
                                gameInfoCache.put(gameId, item);
                                return item;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private GameInfoBean findGameInList(String gameId, GameTypeInfo gameTypeInfo, int i) {
        if (((List) gameTypeInfo.getList()).get(i) == null || ((List) ((List) gameTypeInfo.getList()).get(i)).isEmpty()) {
            return null;
        }
        List<GameInfoBean> dataList = JsonUtils.fromJsonList(JsonUtils.toJson(((List) gameTypeInfo.getList()).get(i)), new TypeToken<List<GameInfoBean>>() {
        }.getType());
        for (GameInfoBean item : dataList) {
            if (item != null && !TextUtils.isEmpty(item.gameId) && TextUtils.equals(item.gameId, gameId)) {
                //zip包链接不为空
                if (!TextUtils.isEmpty(item.zipUrl)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A missing entry reads as 0, so version 0 always counts as saved.
     */
    private boolean isVersionSaved(String key, int version) {
        return PreferenceStore2
                .getInstance("sp_logout_not_clear")
                .getInt(key, 0) == version;
    }

    //指定版本游戏是否标记为下载中
    public boolean isDownloading(int version, String gameId) {
        String key = buildGameKey(version, gameId);
        return downloadStates.containsKey(key);
    }

    //标记下载状态
    public void markDownloading(int version, String gameId) {
        String key = buildGameKey(version, gameId);
        downloadStates.put(key, true);
    }

    //移除下载状态
    public void unmarkDownloading(int version, String gameId) {
        String key = buildGameKey(version, gameId);
        downloadStates.remove(key);
    }

    public void setGameInfo(NewHomeGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setCurrentGame(GameInfoBean currentGame) {
        this.currentGame = currentGame;
    }

    public void setBottomOperate(BottomOperateResponse bottomOperate) {
        this.bottomOperate = bottomOperate;
    }

    public boolean isZipReady(String source) {
        return ensureZipReady(source);
    }

    /**
     * downloadGame passes openAfterDownload false, downloadGameIn passes singleThread false, and
     * downloadGameWithFlags passes an empty extra.
     */
    public void downloadGame(String zipBaseName, String gameId, String zipUrl, int version) {
        downloadGameIn(zipBaseName, gameId, zipUrl, version, false);
    }

    /**
     * Passes tag in place of gameId, always opens after download, and uses singleThread false.
     */
    public void downloadGameWithTag(String zipBaseName,
                                    String tag,
                                    String zipUrl,
                                    int version,
                                    String extra) {
        startDownload(zipBaseName, tag, zipUrl, version, false, true, extra);
    }

    public void downloadGameIn(String zipBaseName,
                               String gameId,
                               String zipUrl,
                               int version,
                               boolean openAfterDownload) {
        downloadGameWithFlags(zipBaseName, gameId, zipUrl, version, false, openAfterDownload);
    }

    public void downloadGameWithFlags(String zipBaseName,
                                      String gameId,
                                      String zipUrl,
                                      int version,
                                      boolean singleThread,
                                      boolean openAfterDownload) {
        startDownload(zipBaseName, gameId, zipUrl, version, singleThread, openAfterDownload, "");
    }

    /**
     * For gameId abc and version 3 this gives HomeCocosGameabc_3. That name keys the saved
     * version, the extraction directory and the stale-file cleanup.
     */
    public String buildGameKey(int version, String gameId) {
        return "HomeCocosGame" + gameId + "_" + version;
    }

    //游戏信息
    public NewHomeGameInfo getGameInfo() {
        return gameInfo;
    }

    public GameInfoBean getCurrentGame() {
        return currentGame;
    }

    public String getGameUrl(String gameId, int version) {
        return "file://" + getIndexPath(gameId, version);
    }

    //底部拦信息
    public BottomOperateResponse getBottomOperate() {
        return bottomOperate;
    }

    /**
     * For example, the cocos web directory followed by HomeCocosGameabc_3/web-mobile/index.html.
     */
    public String getIndexPath(String gameId, int version) {
        String key = buildGameKey(version, gameId);
        return Dir.getInstance().getHomeCocosWebDir() + key + "/web-mobile/index.html";
    }
}
