/*
 * Fragment that downloads a game's zip package and reports its progress to the base download UI.
 * Its five arguments are packed by buildArguments and read back in onCreate. The base UI then
 * calls loadData, which builds a DownloadInfo and starts DownloadManager2 with a callback. That
 * callback turns progress into percentages, records the downloaded version in persistent prefs on
 * success, and hands off to the DownLoadCallback. gameCode also picks the tint colour.
 */
package chat.meme.inke.game.cocos_game.down;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.download.DownloadManager2;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import logging.Logger2;

import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.handler.SettingsHandler;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;

public class GameDownloadInternal extends GameDownloadBaseUi {

    private String fileName;
    private String targetName;
    private String gameZip;
    private int gameVersion;
    protected int gameCode;
    private GameDownFragment.DownLoadCallback callback;

    /**
     * The keys written here must match those read in onCreate; "game_zip" is the one spelled
     * differently from its field.
     */
    protected static Bundle buildArguments(String fileName, int gameCode, String targetName, String gameZip, int gameVersion) {
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        args.putInt("gameCode", gameCode);
        args.putInt("gameVersion", gameVersion);
        args.putString("targetName", targetName);
        args.putString("game_zip", gameZip);
        return args;
    }

    public static GameDownloadInternal newInstance(String fileName, int gameCode, String targetName, String gameZip, int gameVersion) {
        GameDownloadInternal fragment = new GameDownloadInternal();
        fragment.setArguments(buildArguments(fileName, gameCode, targetName, gameZip, gameVersion));
        return fragment;
    }

    @Override
    protected void loadData() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFileName(fileName);
        // The zip is saved under the cocos web directory as targetName plus ".zip", so targetName
        // must be set or the path ends in "null.zip".
        downloadInfo.setTargetPath(Dir.getInstance().getCocosWebDir() + targetName + ".zip");
        downloadInfo.setUrl(gameZip);
        // The numeric version is turned into a string only because DownloadInfo takes it that way.
        downloadInfo.setServiceVersion(gameVersion + "");

        // The callback is registered before download() starts so no early progress or result is
        // missed; onDestroyView clears it again.
        DownloadManager2.getInstance().putCallback(0, createDownloadCallback());
        DownloadManager2.getInstance().download(downloadInfo, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its Java default (null strings, gameCode and
        // gameVersion 0), not the defaults below.
        if (args == null) return;
        fileName = args.getString("fileName");
        // When a key is absent gameCode falls back to -1, which matches no tint case, and
        // gameVersion to 1.
        gameCode = args.getInt("gameCode", -1);
        gameVersion = args.getInt("gameVersion", 1);
        targetName = args.getString("targetName");
        gameZip = args.getString("game_zip");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the callbacks keeps a still-running download from updating views that no longer
        // exist.
        DownloadManager2.getInstance().clearCallbacks();
    }

    @NonNull
    private HttpCallBack<File> createDownloadCallback() {
        return new HttpCallBack<File>(300) {
            @Override
            public void onLoading2(long count, long current, boolean progressUpdated) {
                super.onLoading2(count, current, progressUpdated);
                // Percent is current over count times 100, truncated: 512 of 1024 bytes gives 50.
                // A count of zero gives NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                int progress = (int) (((float) current / (float) count) * 100);
                GameDownloadInternal.this.onProgressChanged(progress);
            }

            @Override
            public void onSuccess2(BaseResult result) {
                Logger2.debug("下载游戏资源成功，filePath=" + fileName);
                SharedPreferences.Editor editor = SettingsHandler.getPersistPrefs().edit();
                // The version is stored under the file name, so a later download of the same file
                // overwrites the earlier record.
                editor.putInt(fileName, gameVersion);
                editor.apply();

                // Without a registered callback the download still completes and its version is
                // recorded, but nothing is notified.
                if (callback != null) {
                    callback.onSuccess(fileName, gameCode);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only switches the loading state off; no retry or message happens here.
                GameDownloadInternal.this.setLoadingState(false);
            }
        };
    }

    @Override
    @ColorInt
    protected int getTintColor() {
        // Codes 2, 3, 5, 6 and 7 each map to a fixed opaque colour; every other code, including
        // the -1 default, gets white.
        switch (gameCode) {
            case 2:
                return 0xFF3E295B;
            case 3:
                return 0xFF262938;
            case 5:
                return 0xFF3D2007;
            case 6:
                return 0xFF173F7A;
            case 7:
                return 0xFF441D90;
        }
        return Color.WHITE;
    }

    public void setCallback(GameDownFragment.DownLoadCallback callback) {
        this.callback = callback;
    }
}
