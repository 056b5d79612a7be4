/*
 * Downloads the game zip described by the FruitGameEvent in the launching intent, shows progress,
 * then extracts and opens the fruit machine. onCreate copies the event into fields, and initViews
 * starts the download. The download callback updates the CircleProgress; on success it records the
 * version and calls navGame, which extracts game code 4 through GameExtractHelper. A successful
 * extraction launches FruitMachineFragment in a landscape wrapper and closes this screen a second
 * later. A download or extraction failure switches to the fail group, from which the reload button
 * or a network-up event starts the download again.
 */
package chat.meme.inke.game.cocos_game.down;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.game.cocos_game.GameExtractor;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineFragment;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineJSBridge;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.CircleProgress;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import app.util2.DisplayUtil;

import app.download.DownloadManager2;

import app.downloader.BaseResult;

import app.downloader2.HttpCallBack;

import app.locale.LocaleManager;

import logging.Logger2;

import app.model.BoolStringHolder;

import toast.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动游戏的时候加载文件用的
 */

@Deprecated()
public class GameDownActivity extends AppCompatActivity {

    @BindView(R.id.activity_down_pb)
    CircleProgress downLoadPb;
    @BindView(R.id.game_load_layout_group)
    Group gameLoadLayout;
    @BindView(R.id.game_fail_layout_group)
    Group gameFailLayout;
    @BindView(R.id.reload_game_btn)
    AppCompatTextView reloadGameBtn;
    @BindView(R.id.game_back_image)
    AppCompatImageView gameBackImage;
    private String gameFile;
    private int gameCode;

    private int gameVersion;
    private String targetName;
    private String gameUrl;
    /**
     * Set in onPause once the activity is finishing; onDestroy skips releasing the extract helper
     * when it is true.
     */
    private boolean exiting;

    private void startDownload() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setFileName(gameFile);
        // The zip is saved as targetName plus .zip inside the cocos web directory, so the same
        // target name always maps to the same file.
        downloadInfo.setTargetPath(Dir.getInstance().getCocosWebDir() + targetName + ".zip");
        downloadInfo.setUrl(gameUrl);
        downloadInfo.setType(0);
        downloadInfo.setServiceVersion(gameVersion + "");
        int groupName = 0;
        // The callback is registered under group 0 before the download starts, so progress and
        // results reach this activity.
        DownloadManager2.getInstance().putCallback(groupName, createDownloadCallback());
        DownloadManager2.getInstance().download(downloadInfo, true);
    }


    /**
     * Only game code 4 is handled; for any other code a finished download leads to no further
     * step.
     */
    private void navGame(int gameCode) {
        // Download results can arrive after the user has left; nothing is extracted then.
        if (isFinishing()) {
            Logger2.debug("GameDownActivity navGame isFinishing");
            return;
        }
        // 4: fruit machine
        if (gameCode == 4) {
            extractGame();
        }
    }

    private void initViews() {
        downLoadPb.setProgressInfo(0, "0%", getResources().getColor(R.color.color_4cffffff));
        startDownload();
        // Retry restarts the download and switches back from the fail group to the loading group.
        reloadGameBtn.setOnClickListener(v -> {
            startDownload();
            setLoadingState(true);
        });
        gameBackImage.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * true shows only the loading group and false shows only the fail group; no call hides both.
     */
    private void setLoadingState(boolean mustShowLoading) {
        if (mustShowLoading) {
            gameLoadLayout
                    .setVisibility(View.VISIBLE);
            gameFailLayout
                    .setVisibility(View.GONE);
        } else {
            gameLoadLayout.setVisibility(View.GONE);
            gameFailLayout
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // If locale wrapping throws, the plain context is attached instead so the activity can
            // still start.
            Context context = new LocaleManager().wrapContext(newBase);
            super.attachBaseContext(context);
        } catch (Exception e) {
            super.attachBaseContext(newBase);
            e.printStackTrace();
        }
    }

    public void extractGame() {
        // The listener is set before the check so extraction results reach this activity; 4
        // matches the game code handled in navGame.
        GameExtractHelper.getInstance().setExtractorListener(createExtractorListener());
        GameExtractHelper.getInstance().checkAndExtractGame(4, false, false);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fruit machine's caller asks for landscape, the game's own orientation.
        if (getIntent().getBooleanExtra("activity_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_loading_game);
        ButterKnife.bind(this);
        // Keeps the screen on and goes full screen while the download and extraction run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayUtil.setFullScreen(true, this);
        // Registered before the event check, so the early-return path is also unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        FruitGameEvent gameEvent = (FruitGameEvent) getIntent().getSerializableExtra("FruitGameEvent");
        // Without the event nothing is downloaded; a toast is shown and the fields stay unset.
        if (gameEvent == null) {
            ToastUtils.makeText(this, getString(R.string.multi_toast6), Toast.LENGTH_LONG).show();
            return;
        }
        gameFile = gameEvent.getGameFile();
        gameCode = gameEvent.getGameCode();
        gameVersion = gameEvent.getGameVersion();
        targetName = gameEvent.getTargetName();
        gameUrl = gameEvent.getGameUrl();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The helper is released only when the activity is destroyed without finishing, because
        // onPause sets exiting whenever it is finishing.
        if (!exiting) {
            GameExtractHelper.getInstance().release();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Clearing callbacks here stops download progress and results from reaching a closing
            // screen.
            exiting = true;
            DownloadManager2.getInstance().clearCallbacks();
        }
    }

    @NonNull
    private GameExtractor.OnGameExtractorListener createExtractorListener() {
        return new GameExtractor.OnGameExtractorListener() {
            @Override
            public void downLoadZipFile(String gameFile, int gameCode, String targetPath, String gameUrl, int gameVersion) {
                // This listener step only warns when the network is off; it starts no download
                // itself.
                if (!NetworkUtils.isEnabled()) {
                    ToastUtils.makeText(GameDownActivity.this, getResources().getString(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onExtractorFailed(Throwable e) {
                Log.e("IntentUtil", "onExtractorFailed: ", e);
                setLoadingState(false);
            }

            @Override
            public void onExtractorSuccess(String gameDir, boolean gameFileExist) {
                // The game directory and the FruitMachineJSBridge class name are packed into the
                // arguments for the web game fragment.
                Bundle machineBundle = BaseCocosGameWeb.createArguments(gameDir, FruitMachineJSBridge.class.getName(),
                        "MeMeApp");
                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), FruitMachineFragment.class.getName(), machineBundle, true);
                // This screen closes one second after the game screen is started; the isFinishing
                // check avoids a second finish if the user already left.
                StreamingApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 1000L);
            }
        };
    }

    @NonNull
    private HttpCallBack<File> createDownloadCallback() {
        return new HttpCallBack<File>(300) {
            @Override
            public void onFailure(HttpException e, String msg) {
                // Failures are sent to the log agent with the game code, message, file name and
                // URL before the fail group is shown.
                KibanaLogBuilder.create("cocos_game").addRootInfo("sub-flow", "game code=" + gameCode)
                        .addDetailInfo("flow-msg", "extract game error " + msg)
                        .addDetailInfo("game_name", gameFile)
                        .addDetailInfo("game_url", gameUrl).send();
                setLoadingState(false);
            }

            @Override
            public void onLoading2(long current, long count, boolean isUploading) {
                super.onLoading2(current, count, isUploading);
                int progress = (int) ((float) count / current * 100.0F);
                // Progress callbacks can still arrive while finishing or after the views are
                // cleared, so the update is skipped then.
                if (downLoadPb != null && !isFinishing()) {
                    downLoadPb.setProgressInfo(progress, progress + "%",
                            getResources().getColor(R.color.color_4cffffff));
                }
            }

            @Override
            public void onSuccess2(BaseResult baseResult) {
                Logger2.debug("下载游戏资源成功，filePath=" + gameFile);
                // The downloaded version is stored under the game file name in persistent
                // preferences before extraction starts.
                SettingsHandler.getPersistPrefs().edit().putInt(gameFile, gameVersion).apply();
                navGame(gameCode);
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnected(BoolStringHolder networkEvent) {
        // Read before setLoadingState changes it, so the download restarts only when the screen
        // was showing the fail group.
        boolean failed = gameFailLayout.getVisibility() == View.VISIBLE;
        // Network down shows the fail group; network up shows loading.
        setLoadingState(networkEvent.enabled);
        if (networkEvent.enabled && failed) {
            startDownload();
        }
    }
}
