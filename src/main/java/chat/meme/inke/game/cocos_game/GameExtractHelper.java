package chat.meme.inke.game.cocos_game;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.download.DownloadListenerHolder;
import app.scheduler.Schedulers;
import app.util2.CacheKeys;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import logging.Logger2;

import listener.DownloadListener;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class GameExtractHelper extends DownloadListenerHolder {

    private static GameExtractHelper instance;
    /**
     * Maps game codes to the base names used as keys in the resource config and as prefixes of
     * directory and zip names; for example, code 3 with version 4 gives "dragon_tiger_v4/". Codes
     * not listed look up a null name.
     */
    private final ArrayMap<Integer, String> gameNames = new ArrayMap<>();
    /**
     * Single receiver of outcomes; because the helper is shared, a later setExtractorListener
     * replaces the previous caller's listener.
     */
    private GameExtractor.OnGameExtractorListener listener;

    private GameExtractHelper() {
        gameNames.put(1, "ludo");
        gameNames.put(2, "rb_cat");
        gameNames.put(3, "dragon_tiger");
        gameNames.put(4, "fruit_machine");
        gameNames.put(5, "number_guess");
        gameNames.put(6, "teen_patti");
        gameNames.put(8, "teen_patti_land");
        gameNames.put(9, "rb_cat_land");
        gameNames.put(7, "cricket");
    }

    /**
     * Reads the number after "_v" in a zip name: "ludo_v3.zip" splits into "ludo" and "3.zip",
     * which gives 3. Names without ".zip" give 0.
     */
    private int parseVersion(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".zip")) {
            String[] split = fileName.split("_v");
            if (split != null && split.length > 0) {
                String version = split[1].replace(".zip", "");
                return Integer.valueOf(version);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static GameExtractHelper getInstance() {
        if (null == instance) {
            synchronized (GameExtractHelper.class) {
                if (null == instance) {
                    instance = new GameExtractHelper();
                }
            }
        }
        return instance;
    }

    @Deprecated
    private void cleanOldGameFiles(int gameCode, String gameName, int version, String md5) {
        try {
            switch (gameCode) {
                case 1:
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "ludo_v2.1.8/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "ludo_v2.1.8.zip"));
                    break;
                case 2:
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "rb_cat_v1/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "rb_cat_v2/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "rb_cat_v2.1/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "rb_cat_v2.2/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "rb_cat_v2.2.zip"));
                    break;
                case 3:
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "dragon_tiger_v2/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "dragon_tiger_v2.1/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "dragon_tiger_v2.2/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "dragon_tiger_v2.2.zip"));
                    break;
                case 4:
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "fruit_machine_v1.10/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "fruit_machine_v1.10.zip"));
                    break;
                case 5:
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "number_guess_v1.0/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "number_guess_v1.1/"));
                    FileHelper.deleteRecursively(new File(Dir.getInstance().getCocosWebDir() + "number_guess_v1.1.zip"));
                    break;
            }
            File[] files = new File(Dir.getInstance().getCocosWebDir()).listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String loadFileName = files[i].getName();
                    if (loadFileName != null && loadFileName.startsWith(gameName + "_v")) {
                        if (files[i].isDirectory()) {
                            // For "ludo" at version 5, only "ludo_v5" is kept; a "ludo_v4"
                            // directory found here is deleted.
                            if (!loadFileName.equals(gameName + "_v" + version)) {
                                FileHelper.deleteRecursively(files[i]);
                            }
                        } else {
                            int loadVersion = parseVersion(loadFileName);
                            String loadFileMD5 = CacheKeys.fileMd5(files[i]);
                            if (!md5.equals(loadFileMD5) || version != loadVersion) {
                                FileHelper.deleteRecursively(files[i]);
                                Logger2.debug("fileName=" + gameName);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A version counts as outdated when the value stored under the versioned name differs from the
     * config version, and a missing entry defaults to 1. For example, "ludo_v3" with nothing
     * stored gives 1 != 3 and starts a download, while a config version of 1 counts as current.
     */
    private boolean isVersionOutdated(String versionedName, int currentVersion) {
        int localVersion = SettingsHandler.getPersistPrefs().getInt(versionedName, 1);
        return localVersion != currentVersion;
    }

    /**
     * judge game resource dir is exist based on version number, then link game web: file://+dir
     * @param gameCode
     */
    public void checkAndExtractGame(@GameCode int gameCode, boolean markGameVisible, boolean checkGameEnable) {
        Logger2.debug("checkAndExtractGame");
        DownloadListener downloadListener = getListener();
        // Without a loaded config, the config is fetched first. The earlier subscription is
        // cancelled so only one request is active, and the method returns and continues later
        // through extractGame.
        if (downloadListener == null || downloadListener.resources.isEmpty()) {
            RxUtils.unsubscribeAll(subscription);
            subscription = ConfigClient.getInstance()
                                       .getAppBodyResource()
                                       .subscribeOn(Schedulers.computation())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(new ResponseSubscriber<DownloadListener>("rest/api/baseservice/appBodyResource") {
                                           @Override
                                           public void onResponseSucceed(DownloadListener response) {
                                               super.onResponseSucceed(response);
                                               Logger2.debug("resource config接口 success");
                                               setListener(response);
                                               // extractGame runs this method again with
                                               // markGameVisible true and checkGameEnable false,
                                               // whatever this call was given.
                                               extractGame(gameCode);
                                           }

                                           @Override
                                           public void onResponseFailed(int errorNo, String errorDesc) {
                                               super.onResponseFailed(errorNo, errorDesc);
                                               // retryCount belongs to the holder. While there are
                                               // fewer than 3 failures, extractGame runs this
                                               // method again, which sends a new request because
                                               // the config is still empty. Each failure is also
                                               // logged to the "cocos_game" Kibana flow.
                                               retryCount++;
                                               Logger2.debug("resource config接口 fail " + retryCount);
                                               if (retryCount < 3) {
                                                   extractGame(gameCode);
                                               }
                                               KibanaLogBuilder.create("cocos_game")
                                                               .addRootInfo("sub-flow", "game code=" + gameCode)
                                                               .addDetailInfo("flow-msg", "extract game error " + errorDesc)
                                                               .addDetailInfo("game_name", "")
                                                               .send();
                                           }
                                       });
            return;
        }
        Map<String, Map<String, String>> maps = downloadListener.resources;
        String gameName = gameNames.get(gameCode);
        Map<String, String> gameMap = maps.get(gameName);
        // A game missing from the config, or a code with no name, is reported as "config error".
        if (gameMap == null) {
            if (listener != null) {
                listener.onExtractorFailed(new Throwable("config error"));
            }
            return;
        }
        // game_version is parsed as an integer and builds names such as "rb_cat_v2" for the
        // directory and "rb_cat_index" for the page.
        int gameVersion = Integer.parseInt(gameMap.get("game_version"));
        String gameVersionName = gameName + "_v" + gameVersion;
        String indexName = gameName + "_index";
        String gameMD5 = gameMap.get("game_md5");
        String gameZip = gameMap.get("game_zip");
        // Cleanup runs before the checks below, so a stale directory or archive is removed before
        // an existing one is used.
        cleanOldGameFiles(gameCode, gameName, gameVersion, gameMD5);
        // An outdated version always requests a download, even when markGameVisible is false.
        if (isVersionOutdated(gameVersionName, gameVersion)) {
            if (listener != null) {
                listener.downLoadZipFile(gameVersionName, gameCode, gameVersionName, gameZip, gameVersion);
            }
            return;
        }
        try {
            String dir = Dir.getInstance().getCocosWebDir() + gameVersionName + "/";
            File gameDirFile = new File(dir);
            // A directory holding the index page counts as already extracted.
            if (gameDirFile.exists() && new File(dir + indexName + ".html").exists()) {
                if (listener != null && markGameVisible) {
                    listener.onExtractorSuccess("file://" + dir + indexName + ".html", checkGameEnable);
                }
            } else {
                // With no ready index page, a zip already in the web dir is unzipped into the
                // versioned directory, and GameExtractor reports the result to the same listener.
                String zipDir = Dir.getInstance().getCocosWebDir() + gameVersionName + ".zip";
                File gameZipFile = new File(zipDir);
                if (gameZipFile.exists()) {
                    GameExtractor extractor = new GameExtractor();
                    extractor.extractZip(zipDir, Dir.getInstance().getCocosWebDir() + gameVersionName, indexName, listener,
                            checkGameEnable);
                } else {
                    // When neither the directory nor the zip exists, a download is requested only
                    // when the game is to be shown.
                    if (listener != null && markGameVisible) {
                        listener.downLoadZipFile(gameVersionName, gameCode, gameVersionName, gameZip, gameVersion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * marked this game is visible
     * judge game resource dir is exist based on version number, then link game web: file://+dir
     * @param gameCode
     */
    public void extractGame(@GameCode int gameCode) {
        // Makes the game visible: success and download requests reach the listener, and
        // checkGameEnable is false.
        checkAndExtractGame(gameCode, true, false);
    }

    /**
     * clear holder refs
     */
    public void release() {
        // Drops the extractor listener and cancels a pending config request; the config already
        // set on the holder is kept.
        listener = null;
        unsubscribeRequest();
    }

    public void unsubscribeRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void setExtractorListener(GameExtractor.OnGameExtractorListener listener) {
        this.listener = listener;
    }

    /**
     * Source-only marker annotation with no members; it does not restrict the values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameCode {
    }
}
