/*
 * Turns a game code into a ready-to-show game fragment by first making sure the game's resources
 * are on the device. Callers set a prepare listener, and for code -1000 extension info, and then
 * call start. Code -1000 goes through the home-game download manager; any other code goes through
 * the shared GameExtractHelper, which calls back here to request a zip download or to report
 * extraction success or failure. Results reach the caller through OnPrepareListener, and release
 * unhooks this object from both shared singletons.
 */
package chat.meme.inke.game.cocos_game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetJSBridge;
import chat.meme.inke.game.cocos_game.cricket.CricketFragment;
import chat.meme.inke.game.cocos_game.cricket.CricketJSBridge;
import chat.meme.inke.game.cocos_game.down.GameDownFragment;
import chat.meme.inke.game.cocos_game.down.GameDownloadInternal;
import chat.meme.inke.game.cocos_game.dragon_tiger.DTJSBridge;
import chat.meme.inke.game.cocos_game.dragon_tiger.DragonTigerFragment;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.cocos_game.number_guess.NgFragment;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatDownload;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatFragment;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatLandFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiDownload;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiJSBridge;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiLandFragment;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.in_room.InRoomGameDownloadFragment;
import chat.meme.inke.game.in_room.InRoomGameFragment;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.util2.DisplayUtil;

import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;

import toast.ToastUtils;

/**
 * 游戏资源准备中间人，通过提供的游戏编号
 * 1. 准备游戏资源
 * 2. 生成相关游戏的Fragment
 */
public class GameResMiddleman implements GameExtractor.OnGameExtractorListener, HomeGameDownloadListener {
    /**
     * Chooses the flow in start and, after extraction, which fragment and JS bridge are used;
     * -1000 selects the interaction-game path.
     */
    final int gameCode;/* 游戏编号*/
    final Context context;/* 上下文 */
    private long streamId;
    private boolean isFullScreen;
    /**
     * Every outcome is reported only through this; while it is null, success and failure are
     * dropped, so set it before start.
     */
    private OnPrepareListener prepareListener;

    /**
     * Radius in dp for the game fragment's top corners; setExtensionInfo replaces the default 12,
     * and downloadSuccess converts it to pixels.
     */
    private int cornerRadius = 12;/* 拉伸的圆角的半径 */

    /**
     * Built only by setExtensionInfo; the -1000 path fails at once without it, and downloadSuccess
     * compares its gameId with the finished download.
     */
    private InteractionListInfo interactionInfo;/* 互动游戏的信息 */
    private long roomId;

    /**
     * @param gameCode 游戏编号
     * @param context  上下文
     */
    public GameResMiddleman(int gameCode, Context context) {
        this.gameCode = gameCode;
        this.context = context;
    }

    /**
     * If this version is already installed it goes straight to downloadSuccess; otherwise it
     * registers this object with the download manager, marks the game as downloading, starts the
     * zip download and hands a download fragment to the listener. Registration comes before
     * downloadGame so any callback from that download finds this listener.
     */
    private void prepareGame() {
        if (interactionInfo == null) {
            if (prepareListener != null) {
                prepareListener.onPrepareFailed();
            }
            return;
        }
        HomeGameDownloadManager manager = HomeGameDownloadManager.getInstance();
        boolean isInstalled = manager.isGameInstalled(interactionInfo.version, interactionInfo.gameId);
        if (isInstalled) {
            // That overload reads only gameId, so the ver and isCached values passed here have no
            // effect.
            downloadSuccess(interactionInfo.gameId, interactionInfo.version, false);
        } else {
            manager.addDownloadListener(this);
            String key = manager.buildGameKey(interactionInfo.version, interactionInfo.gameId);
            manager.markDownloading(interactionInfo.version, interactionInfo.gameId);
            manager.downloadGame(key, interactionInfo.gameId, interactionInfo.zipUrl, interactionInfo.version);

            InRoomGameDownloadFragment dialog = new InRoomGameDownloadFragment();
            dialog.setInteractionInfo(interactionInfo);
            // Only the top corners of the download fragment are rounded, with a fixed 12 rather
            // than cornerRadius.
            dialog.setCorners(12, 12, 0, 0);
            if (prepareListener != null) {
                prepareListener.onPrepareStart(dialog);
            }
        }
    }

    /**
     * For -1000, prepareGame reads interactionInfo immediately, so it must already be set; other
     * codes register this object on the shared helper before extracting so its callbacks land
     * here.
     */
    void start() {
        if (gameCode == -1000) {
            prepareGame();
        } else {
            GameExtractHelper.getInstance().setExtractorListener(this);
            GameExtractHelper.getInstance().extractGame(gameCode);
        }
    }

    /**
     * Call when finished, so the download manager stops calling back into this object.
     */
    void release() {
        GameExtractHelper.getInstance().release();
        HomeGameDownloadManager.getInstance().removeDownloadListener(this);
    }

    /**
     * isFullScreen and roomId are read only in onExtractorSuccess; streamId also goes into the
     * -1000 game bundle.
     */
    public void setStreamOptions(boolean isFullScreen, long streamId, long roomId) {
        this.isFullScreen = isFullScreen;
        this.streamId = streamId;
        this.roomId = roomId;
    }

    @Override
    public void downLoadZipFile(String fileName, int gameCode, String gameVersion, String targetName, int zipType) {
        // Without a network connection this shows a toast (only if a context exists) and reports
        // failure instead of offering a download fragment.
        if (!NetworkUtils.isEnabled()) {
            if (context != null) {
                ToastUtils.makeText(context, context.getString(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
            }
            if (prepareListener != null) {
                prepareListener.onPrepareFailed();
            }
            return;
        }

        GameDownloadInternal dialog;
        // Codes 6 and 8 use the TeenPatti download fragment, 9 the RbCat one and any other code
        // the generic one; all are GameDownloadInternal, so one callback setup serves every case.
        if (gameCode == 6 || gameCode == 8) {
            dialog = TeenPattiDownload.newInstance(fileName, gameCode, gameVersion, targetName, zipType);
        } else if (gameCode == 9) {
            dialog = RbCatDownload.newInstance(fileName, gameCode, gameVersion, targetName, zipType);
        } else {
            dialog = GameDownloadInternal.newInstance(fileName, gameCode, gameVersion, targetName, zipType);
        }
        // After the download, this object is set again as the shared helper's listener so the
        // extraction results for the reported code come back here.
        dialog.setCallback(new GameDownFragment.DownLoadCallback() {
            @Override
            public void onSuccess(String path, int gameCode) {
                GameExtractHelper.getInstance().setExtractorListener(GameResMiddleman.this);
                GameExtractHelper.getInstance().checkAndExtractGame(gameCode, false, true);
            }
        });
        if (prepareListener != null) {
            prepareListener.onPrepareStart(dialog);
        }
    }

    @Override
    public void downloadSuccess(String gameId, int ver, boolean isCached) {
        // Arguments are built only when a listener exists and the finished gameId matches
        // interactionInfo's, so downloads of other games reported by the shared manager are
        // ignored.
        if (prepareListener != null && interactionInfo != null && TextUtils.equals(interactionInfo.gameId, gameId)) {
            HomeGameDownloadManager manager = HomeGameDownloadManager.getInstance();
            String renderUrl = manager.getGameUrl(interactionInfo.gameId, interactionInfo.version);
            Bundle bundle = new Bundle();
            bundle.putString("gameInfo", interactionInfo.toString());
            bundle.putInt("pos", 0);
            bundle.putBoolean("isFromChat", false);
            bundle.putBoolean("isFullScreen", false);
            // isHomeOwner takes the same audio-only flag that also feeds isInChat below.
            bundle.putBoolean("isHomeOwner", RtmRoomManager.isAudioOnly());
            bundle.putLong("stream_id", streamId);
            bundle.putBoolean("limit_ratio", true);
            bundle.putFloat("limit_width", interactionInfo.width);
            bundle.putFloat("limit_height", interactionInfo.height);
            // Only the top-left and top-right corners get the radius, matching the top-only
            // rounding of the download fragment.
            int cornerPx = DisplayUtil.dpToPx(cornerRadius);
            bundle.putInt("corner_tl_px", cornerPx);
            bundle.putInt("corner_tr_px", cornerPx);
            try {
                // isInChat is true when audio-only or when the room data marks a guest; if
                // resolving the activity or view model throws, the error is only printed and
                // isInChat is left out of the bundle.
                PartyLiveRoomData data = new ViewModelProvider(ContextUtils.getFragmentActivity(context)).get(ChatRoomVM.class).getPartyLiveRoomData().getValue();
                bundle.putBoolean("isInChat", RtmRoomManager.isAudioOnly() || ((data != null) && data.isGuest));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The extra bundle is wrapped with the render URL, the MeCatRun bridge class and the
            // AppService name, and the listener is told to create InRoomGameFragment with it.
            Bundle parameters = BaseMeCocosFragment.buildGameBundle(renderUrl, MeCatRunJSBridge.class.getName(), "AppService", bundle);
            prepareListener.onPrepareSuccess(InRoomGameFragment.class.getName(), parameters);
        }
    }

    /**
     * A null argument leaves the earlier info and radius unchanged; call this before start when
     * the code is -1000.
     */
    public void setExtensionInfo(ExtensionInfo extensionInfo) {
        if (extensionInfo != null) {
            InteractionListInfo info = new InteractionListInfo();
            info.gameId = extensionInfo.getGameId();
            info.zipUrl = extensionInfo.getZipUrl();
            info.version = extensionInfo.getVersion();
            info.gameName = extensionInfo.getGameName();
            info.privateIcon = extensionInfo.getGameUrl();
            info.width = extensionInfo.getWidth();
            info.height = extensionInfo.getHeight();
            cornerRadius = extensionInfo.getCorner();
            interactionInfo = info;
        }
    }

    @Override
    public void onExtractorFailed(Throwable th) {
        // Logging happens before the listener check, so the failure is recorded even when no
        // listener is set.
        KibanaLogBuilder
                .create("cocos_game")
                .addRootInfo("sub-flow", "game_code_" + gameCode)
                .addDetailInfo("flow-msg", "extract game error.")
                .addExceptionInfo(th)
                .send();
        if (prepareListener != null) {
            prepareListener.onPrepareFailed();
        }
    }

    @Override
    public void onExtractorSuccess(String gamePath, boolean tag) {
        if (prepareListener != null) {
            String fragmentName = null;
            Bundle parameters = null;
            // Example: code 9 gives RbCatLandFragment with BaseBetJSBridge, and only 6 and 8 pass
            // tag into the arguments; any code not listed, such as 4, leaves parameters null.
            switch (gameCode) {
                case 2:
                    fragmentName = RbCatFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, BaseBetJSBridge.class.getName(), "MeMeApp");
                    break;
                case 3:
                    fragmentName = DragonTigerFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, DTJSBridge.class.getName(), "MeMeApp");
                    break;
                case 5:
                    fragmentName = NgFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, BaseBetJSBridge.class.getName(), "MeMeApp");
                    break;
                case 6:
                    fragmentName = TeenPattiFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, TeenPattiJSBridge.class.getName(), "MeMeApp", tag);
                    break;
                case 8:
                    fragmentName = TeenPattiLandFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, TeenPattiJSBridge.class.getName(), "MeMeApp", tag);
                    break;
                case 9:
                    fragmentName = RbCatLandFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, BaseBetJSBridge.class.getName(), "MeMeApp");
                    break;
                case 7: {
                    fragmentName = CricketFragment.class.getName();
                    parameters = BaseCocosGameWeb.createArguments(gamePath, CricketJSBridge.class.getName(), "MeMeApp");
                }
                break;
            }
            // An unlisted code ends here without calling onPrepareSuccess or onPrepareFailed, so
            // the listener hears nothing.
            if (parameters == null) {
                return;
            }
            // Stream, room and full-screen options are appended only for full screen; otherwise
            // the arguments stay as created above.
            if (isFullScreen) {
                BaseCocosGameWeb.buildArguments(parameters, isFullScreen, streamId, roomId);
            }
            prepareListener.onPrepareSuccess(fragmentName, parameters);
        }
    }

    /**
     * This and the next three callbacks only forward to HomeGameDownloadNotifier with this object
     * as the source; fragment arguments are built only by the three-argument downloadSuccess.
     */
    @Override
    public void startDownload(String gameId, int ver) {
        HomeGameDownloadNotifier.onDownloadStart(this, gameId, ver);
    }

    @Override
    public void downloadFail(String gameId, int ver) {
        HomeGameDownloadNotifier.onDownloadFail(this, gameId, ver);
    }

    @Override
    public void updateDownload(String gameId, int ver, int progress) {
        HomeGameDownloadNotifier.onDownloadProgress(this, gameId, ver, progress);
    }

    @Override
    public void downloadSuccess(String gameId, int ver, boolean isCached, String gamePath) {
        HomeGameDownloadNotifier.onDownloadSuccess(this, gameId, ver, isCached, gamePath);
    }

    /**
     * Callbacks read this field when they fire, so replacing it during preparation redirects later
     * results to the new listener.
     */
    public void setPrepareListener(OnPrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    /**
     * Changes only streamId, leaving the full-screen and room values from setStreamOptions as they
     * were.
     */
    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    /**
     * A preparation may first deliver onPrepareStart with a download fragment for the caller to
     * show (an already installed interaction game skips it), then onPrepareSuccess with a fragment
     * class name and arguments, or onPrepareFailed.
     */
    interface OnPrepareListener {
        /**
         * 准备资源开始
         *
         * @param dialogFragment 显示下载的Fragment
         */
        void onPrepareStart(Fragment dialogFragment);


        /**
         * 准备资源成功
         */
        void onPrepareSuccess(String fragmentName, Bundle parameters);

        /**
         * 准备资源失败
         */
        void onPrepareFailed();
    }
}
