/*
 * Dialog that recommends a game by showing either a picture or a video clip, with a button to play
 * the game and one to leave. setData must be called before the view is created, because
 * onViewCreated passes the stored url and media type straight to playMedia. Tapping play checks
 * the network and runs checkRoomRunnable on the background executor. That runnable resolves the
 * game through the download manager and asks the presenter to check the game room. The room answer
 * may raise the stored game version before onGameSelected opens the game, reports an ongoing
 * download or starts one, and then dismisses. onDestroyView calls release, which cancels any
 * queued room check and frees the player.
 */
package chat.meme.inke.task.dialog;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.chat.OnTorreNorClickListener.OmGameClickCallback;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.HomeGameDownloadDispatcher;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.mediaplayer.IMeMediaPlayer;
import chat.meme.mediaplayer.IMeVodPlayer;
import chat.meme.mediaplayer.MeMediaPlayerFacade;
import chat.meme.mediaplayer.MeMediaTextureView;
import chat.meme.mediaplayer.ScaleMode;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.animation.SignInAnimator;

import app.download3.HomeGameDownloadManager;
import app.download2.GameDownloadNotifier;
import callbacks.GameCallbackHelper;
import toast.ToastUtils;

public class AdjustGameRecDialog extends AppCompatDialogFragment implements BaseContract.BaseLifecycleView {

    private View playGameView;
    private View dialogLeaveView;
    private MeMeDraweeView dialogImgView;
    private MeMediaTextureView dialogTextureView;
    private ImageView dialogStatusView;

    private GameInfoBean gameInfo;
    private String gameId;
    private String mediaUrl;
    private int mediaType;

    private InteractionPresenter presenter;

    private IMeVodPlayer player;
    private IMeMediaPlayer.IMeMediaPlayerListener playerListener;
    private AnimatorSet enterAnimator;

    /**
     * Looks the game up lazily and caches it in gameInfo, so later taps reuse the first lookup.
     * When the game id is unknown it logs the case and closes the dialog instead of calling the
     * presenter. Of the listener it hands to the presenter, only onGameCheckRoom acts here; the
     * two click callbacks just forward to GameCallbackHelper.
     */
    private Runnable checkRoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (gameInfo == null) {
                gameInfo = HomeGameDownloadManager.getInstance().findGameById(gameId);
            }
            if (gameInfo == null) {
                KibanaLogBuilder log = KibanaLogBuilder.create("PlayAdjustGame");
                log.addDetailInfo("flow-result", "game is null");
                log.addDetailInfo("sub-flow", "game id " + gameId);
                log.send();
                dismiss();
                return;
            }
            presenter.onCheckGameRoom(gameInfo.gameId, 0L, new OnTorreNorClickListener() {
                @Override
                public void onGameClick(InteractionListInfo info, boolean isOpenLink) {
                    GameCallbackHelper.notifyGameClick(this, info, isOpenLink);
                }

                @Override
                public void onGameClick(InteractionListInfo info, boolean isOpenLink, OmGameClickCallback callback) {
                    GameCallbackHelper.notifyGameClickWithCallback(this, info, isOpenLink, callback);
                }

                @Override
                public void onGameCheckRoom(CheckGameRoomRsp rsp) {
                    // The room answer can arrive after the host activity has gone or is finishing,
                    // and opening a game or showing a toast then would need a live context, so the
                    // result is dropped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (gameInfo == null) {
                        return;
                    }
                    // Only a newer server version replaces the local one, and the download manager
                    // is told too, so the install check in onGameSelected uses it. Example: local
                    // version 3 and response version 5 give version 5 with the response's zip url;
                    // a response version of 2 leaves version 3 and the old url. A null response
                    // skips the update and still goes on to onGameSelected.
                    if (rsp != null && gameInfo.version < rsp.version) {
                        gameInfo.version = rsp.version;
                        gameInfo.zipUrl = rsp.zipUrl;
                        HomeGameDownloadManager.getInstance().updateGameVersion(gameInfo.gameId, gameInfo.version,
                                gameInfo.zipUrl);
                    }
                    onGameSelected(gameInfo);
                }
            });
        }
    };

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_adjust_game_rec, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playGameView = view.findViewById(R.id.play_game_view);
        dialogLeaveView = view.findViewById(R.id.dialog_leave_view);
        dialogImgView = (MeMeDraweeView) view.findViewById(R.id.dialog_img_view);
        dialogTextureView = (MeMediaTextureView) view.findViewById(R.id.dialog_texture_view);
        dialogStatusView = (ImageView) view.findViewById(R.id.dialog_status_view);
        // With no earlier setData the url is null, TextUtils.isEmpty is true, and the picture
        // branch is taken.
        playMedia(mediaUrl);
        bindClicks();
        presenter = new InteractionPresenter(this);
    }

    /**
     * Must run before the dialog's view is created, since only onViewCreated reads these values.
     */
    public void setData(String gameId, String mediaUrl, int mediaType) {
        this.gameId = gameId;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
    }

    private void bindClicks() {
        dialogLeaveView.setOnClickListener(this::onLeaveClick);
        playGameView.setOnClickListener(this::onPlayClick);
    }

    /**
     * In the picture branch the image is loaded with a placeholder. In the video branch a VOD
     * player is opened on the texture view, the listener is attached, playback starts and the
     * loading indicator is shown. The indicator stays until onPlayerInfo reports event 2 or 4.
     * Player state 6 starts the pulse animation on the play button, and state 8 and player errors
     * are only logged.
     */
    private void playMedia(String url) {
        ImageLoader loader = ImageLoader.with(dialogImgView).placeholder(R.drawable.adjust_img_place);
        // Only a non-image url of media type 1 is played as video; anything else is shown as a picture.
        if (TextUtils.isEmpty(url) || url.endsWith(".webp") || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || mediaType != 1) {
            loader.load(url);
        } else {
            dialogTextureView.setScaleMode(ScaleMode.FIT_CENTER, null);
            player = MeMediaPlayerFacade.openVodPlayer(url);
            player.setVolume(100.0F);
            dialogTextureView.setPlayer(player);

            playerListener = new IMeMediaPlayer.IMeMediaPlayerListener() {
                @Override
                public void onPlayerState(IMeMediaPlayer iMeMediaPlayer, int state) {
                    if (state == 6) {
                        // One AnimatorSet is created once and then reused, so repeated state
                        // callbacks do not stack new sets, and release can cancel the one in use.
                        if (enterAnimator == null) {
                            enterAnimator = new AnimatorSet();
                        }
                        SignInAnimator.startPulseLoop(playGameView, enterAnimator);
                    } else if (state == 8) {
                        KibanaLogBuilder log = KibanaLogBuilder.create("PlayAdjustGame");
                        log.addDetailInfo("flow-result", "onPlayerState");
                        log.addDetailInfo("result-code", state);
                        log.send();
                    }
                }

                @Override
                public void onPlayerError(IMeMediaPlayer iMeMediaPlayer, int errorCode, int extraCode) {
                    KibanaLogBuilder log = KibanaLogBuilder.create("PlayAdjustGame");
                    log.addDetailInfo("flow-result", "onPlayerError");
                    log.addDetailInfo("result-code", errorCode);
                    log.send();
                }

                @Override
                public void onPlayerVideoSizeChanged(IMeMediaPlayer iMeMediaPlayer, int w, int h, int i2, int i3) {
                    dialogTextureView.setVideoSize(w, h);
                    Log.e("", "onPlayerVideoSizeChanged: width " + w + " height " + h + "i2 " + i2 + " i3" + i3);
                }

                @Override
                public void onPlayerSeiData(IMeMediaPlayer iMeMediaPlayer, int i, String s, int i2) {

                }

                @Override
                public void onPlayerInfo(IMeMediaPlayer iMeMediaPlayer, int evt, int arg2) {
                    if (evt == 2 || evt == 4) {
                        hideLoading();
                    }
                }
            };
            // The texture view is made visible only in this branch, so a picture-only dialog never
            // shows it.
            dialogTextureView.setVisibility(View.VISIBLE);
            player.setPlayerListener(playerListener);
            player.play();
            showLoading();
        }
    }

    /**
     * A null bean returns without dismissing. Otherwise each of the three branches ends in
     * dismiss. An installed game of this version is opened. A game already downloading only gets
     * the download toast. Any other game starts downloading and gets the same toast.
     */
    public void onGameSelected(GameInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (HomeGameDownloadManager.getInstance().isGameInstalled(bean.version, bean.gameId)) {
            HomeGameDownloadManager.getInstance().openGame(bean);
        } else if (HomeGameDownloadManager.getInstance().isDownloading(bean.version, bean.gameId)) {
            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();
        } else {
            startGameDownload(bean);
            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    /**
     * Marks the game as downloading before the download starts, so a second selection of the same
     * version sees isDownloading and does not start another download. The key is built from the
     * same version and game id as the mark. Both download notifiers hear about the start after the
     * download is requested.
     */
    private void startGameDownload(GameInfoBean game) {
        String key = HomeGameDownloadManager.getInstance().buildGameKey(game.version, game.gameId);
        HomeGameDownloadManager.getInstance().markDownloading(game.version, game.gameId);
        HomeGameDownloadManager.getInstance()
                .downloadGameIn(key, game.gameId, game.zipUrl, game.version, true);
        HomeGameDownloadDispatcher.INSTANCE.notifyStartDownload(game.gameId, game.version);
        GameDownloadNotifier.INSTANCE.notifyDownloadStart(game.gameId, game.version);
    }

    private void onPlayClick(View v) {
        // When checkNetwork returns false the tap does nothing here.
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        // The game lookup and room check run off the main thread; the same runnable instance is
        // what release cancels.
        StreamingApplication.getInstance2().getAppExecutors().backgroundExecutor().execute(checkRoomRunnable);
    }

    private void onLeaveClick(View v) {
        dismiss();
    }


    @Override
    public void onBusinessSuccess(Object data) {
        ViewHelper.showData(this, data);
    }

    @Override
    public void onBusinessFailed(String error) {
        ViewHelper.showMessage(this, error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here keeps the player and animation from outliving the views they draw into.
        release();
    }

    /**
     * Cancels a queued room check first, so it cannot reach the presenter after the views are
     * gone. The player is nulled after release, so a second call skips it. The animator is
     * cancelled but kept.
     */
    public void release() {
        StreamingApplication.getInstance2().getAppExecutors().backgroundExecutor().cancel(checkRoomRunnable);
        if (player != null) {
            player.stop();
            MeMediaPlayerFacade.releaseVodPlayer(player);
            player = null;
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }

    private void hideLoading() {
        dialogStatusView.setVisibility(View.GONE);
    }

    /**
     * The status view doubles as the loading indicator; hideLoading simply hides it again.
     */
    private void showLoading() {
        dialogStatusView.setVisibility(View.VISIBLE);
        dialogStatusView.setImageResource(R.drawable.loading_anim);
    }
}
