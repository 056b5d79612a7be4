/*
 * Plays a game-advertising video inside the live room and turns it into an entry point for the
 * game. The host must call setAdData and setAdListener before the view is created, because
 * onViewCreated reads the ad to start playback, load the background and logo, and post a version
 * check two seconds later on the UI executor. That check refreshes the stored game version and
 * starts a download when the package is not installed. Tapping the background later opens the
 * game, reports a running download, or starts one, all through the same download manager.
 * releasePlayer, run from onDestroyView, cancels the pending check, frees the player and stops the
 * pulse animation.
 */
package chat.meme.inke.live.ad;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import ui.animation.SignInAnimator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.home.main.StreamVideoAd;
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

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import app.download3.HomeGameDownloadManager;

import callbacks.GameCallbackHelper;

import imaging.ImageRequestOptions;

import toast.ToastUtils;

public class LiveVideoAdFragment extends Fragment implements BaseContract.BaseLifecycleView {

    /**
     * View references filled in onViewCreated by id lookup; they are null before the view exists,
     * so playAdVideo and the click bindings must run after those lookups.
     */
    MeMeDraweeView backgroundView;
    MeMediaTextureView videoTextureView;
    View leaveButton;
    ImageView videoStatusIcon;
    Group gameFinishGroup;
    MeMeDraweeView gamePicView;
    View playGameView;
    TextView notInterestedView;

    /**
     * Ad being shown, set through setAdData; when it is null no video plays and no image load or
     * version check is set up.
     */
    private StreamVideoAd streamVideoAd;
    private LiveVideoAdInterface adListener;
    /**
     * Opened in playAdVideo and set to null in releasePlayer, so a second releasePlayer call skips
     * the stop and release.
     */
    private IMeVodPlayer vodPlayer;
    private IMeMediaPlayer.IMeMediaPlayerListener playerListener;
    private InteractionPresenter interactionPresenter;
    /**
     * Local record of the ad's game, filled in by the delayed check; it stays null until that task
     * runs, and playGame returns early while it is null, so background taps in the first two
     * seconds do nothing.
     */
    private GameInfoBean gameInfo;
    /**
     * Created on the first state-6 report and reused by later pulse loops; releasePlayer cancels
     * it.
     */
    private AnimatorSet animatorSet;

    /**
     * Runs two seconds after view creation: looks up the locally known game record, then asks the
     * presenter for the room info whose version decides whether a download is needed.
     */
    private java.lang.Runnable gameCheckTask = new java.lang.Runnable() {
        @Override
        public void run() {
            gameInfo = HomeGameDownloadManager.getInstance().findGameById(streamVideoAd.gameId);
            interactionPresenter.onCheckGameRoom(streamVideoAd.gameId, 0L, new OnTorreNorClickListener() {
                @Override
                public void onGameCheckRoom(CheckGameRoomRsp gameRoomRsp) {

                    // The reply arrives asynchronously, so it is dropped once the host activity is
                    // gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Without a local game record there is nothing to compare or download.
                    if (gameInfo == null) {
                        return;
                    }

                    // Only a strictly newer server version replaces the local version and zip URL,
                    // and it is stored through the download manager before the install check, so
                    // the check looks for the new version; for example, local 3 and server 4 lead
                    // to a download of version 4.
                    if (gameRoomRsp != null && gameInfo.version < gameRoomRsp.version) {
                        gameInfo.version = gameRoomRsp.version;
                        gameInfo.zipUrl = gameRoomRsp.zipUrl;
                        HomeGameDownloadManager.getInstance().updateGameVersion(gameInfo.gameId, gameInfo.version, gameInfo.zipUrl);
                    }

                    if (!HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {
                        downloadGame(gameInfo);
                    }
                }

                // Click callbacks are forwarded unchanged to GameCallbackHelper; this fragment
                // acts only on the room check.
                @Override
                public void onGameClick(InteractionListInfo data, boolean gameRoom) {
                    GameCallbackHelper.notifyGameClick(this, data, gameRoom);
                }

                @Override
                public void onGameClick(InteractionListInfo data, boolean gameRoom, OnTorreNorClickListener.OmGameClickCallback callback) {
                    GameCallbackHelper.notifyGameClickWithCallback(this, data, gameRoom, callback);
                }
            });
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_video_ad, container, false);
    }

    /**
     * Must be called before the view is created; a later call does not restart playback or reload
     * the images.
     */
    public void setAdData(StreamVideoAd streamVideoAd){
        this.streamVideoAd = streamVideoAd;
    }

    public void setAdListener(LiveVideoAdInterface adListener){
        this.adListener = adListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundView = view.findViewById(R.id.background_view);
        videoTextureView = view.findViewById(R.id.kSYTextureView);
        leaveButton = view.findViewById(R.id.btn_audience_leave);
        videoStatusIcon = view.findViewById(R.id.videoStatusIcon);
        gameFinishGroup = view.findViewById(R.id.game_finish_group_view);
        gamePicView = view.findViewById(R.id.game_pic_view);
        playGameView = view.findViewById(R.id.play_game_view);
        notInterestedView = view.findViewById(R.id.play_not_interested_view);
        playAdVideo();
        bindClickListeners();

        // Created before the delayed check is posted, because gameCheckTask calls into it.
        interactionPresenter = new InteractionPresenter(this);

        if(streamVideoAd != null){
            ImageLoader.with(backgroundView).load(streamVideoAd.background);
            ImageLoader.with(gamePicView)
                    .placeholder(R.drawable.moment_game_place_icon)
                    .options(new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(8.0F)))
                    .load(streamVideoAd.logoUrl);
            // 延迟检查游戏版本
            StreamingApplication.getInstance().getAppComponent().getUiExecutor().postDelayed(gameCheckTask, 2000L);
        }
    }

    /**
     * Opens a VOD player on the ad URL at volume 100 and attaches it to the texture view with
     * fit-center scaling. It then installs the listener and starts playback, showing the loading
     * icon until the player reports info code 2 or 4.
     */
    private void playAdVideo() {
        if (streamVideoAd ==null ) {
            return;
        }
        //设置缩放模式
        videoTextureView.setScaleMode(ScaleMode.FIT_CENTER, null);

        //播放url
        vodPlayer = MeMediaPlayerFacade.openVodPlayer(streamVideoAd.url);
        vodPlayer.setVolume(100.0F);
        videoTextureView.setPlayer(vodPlayer);
        //set player listener
        playerListener = new IMeMediaPlayer.IMeMediaPlayerListener() {

            @Override
            public void onPlayerState(IMeMediaPlayer mediaPlayer, int state) {
                // On state 6 the finish group with the game prompt appears and the play button
                // starts pulsing; state 8 only sends a log record that carries the ad.
                if(state == 6){
                    gameFinishGroup.setVisibility(View.VISIBLE);
                    if(animatorSet == null) {
                        animatorSet = new AnimatorSet();
                    }
                    SignInAnimator.startPulseLoop(playGameView, animatorSet);
                } else if(state == 8){
                    KibanaLogBuilder logBuilder = KibanaLogBuilder.create("PlayGameVideo");
                    if (streamVideoAd != null) {
                        logBuilder.addRootInfo("sub-flow", "game info " + streamVideoAd.toString());
                    }
                    logBuilder.addDetailInfo("flow-result", "onPlayerState");
                    logBuilder.addDetailInfo("result-code", state);
                    logBuilder.send();
                }
            }
            // Playback errors are only logged, and the loading icon stays visible.
            @Override
            public void onPlayerError(IMeMediaPlayer mediaPlayer, int errorCode, int errorExtra) {
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("PlayGameVideo");
                logBuilder.addDetailInfo("flow-result", "onPlayerError");
                logBuilder.addDetailInfo("result-code", errorCode);
                logBuilder.send();
            }
            @Override
            public void onPlayerInfo(IMeMediaPlayer mediaPlayer, int what, int extra) {
                if (what == 2 || what == 4) {
                    hideLoading();
                }

            }
            // Keeps the texture view's aspect ratio in step with the size the stream reports.
            @Override
            public void onPlayerVideoSizeChanged(IMeMediaPlayer mediaPlayer, int width, int height, int iSARNum, int iSARDen) {
                videoTextureView.setVideoSize(width,height);
                Log.e("", "onPlayerVideoSizeChanged: width " + width + " height " + height + "i2 " + iSARNum + " i3" + iSARDen);
            }

            @Override
            public void onPlayerSeiData(IMeMediaPlayer player, int type, String content, int size) {

            }
        };
        vodPlayer.setPlayerListener(playerListener);
        vodPlayer.play();
        showLoading();
    }

    /**
     * Closing is left to the host through the listener; the player is not released here.
     */
    private void onCloseAdClick(View view){
        if(adListener != null){
            adListener.onCloseAdVideo();
        }
    }

    /**
     * Returns without action when the network check fails; otherwise it hands the game record
     * found by the delayed check to playGame.
     */
    private void onPlayClick(View view){
        if (!NetworkUtils.checkNetwork()) return;
        playGame(gameInfo);
    }

    /**
     * After telling the host, stores the current time under a per-game key in the preference store
     * named sp_logout_not_clear.
     */
    private void onNotInterestedClick(View view){
        if(adListener != null){
            adListener.onNotInterested();
        }
        PreferenceStore2.getInstance("sp_logout_not_clear").putLong("SP_NOT_INTERESTED_GAME_" + streamVideoAd.gameId, System.currentTimeMillis());
    }

    private void showLoading() {
        videoStatusIcon.setVisibility(View.VISIBLE);
        videoStatusIcon.setImageResource(R.drawable.loading_anim);
    }

    private void hideLoading() {
        videoStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Marks the game as downloading before the transfer starts, under the same version and id that
     * playGame passes to isDownloading; the download key is built from these same two values.
     */
    private void downloadGame(GameInfoBean gameInfo) {
        String gameKey = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId);
        HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId);
        HomeGameDownloadManager.getInstance().downloadGame(gameKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version);
    }

    /**
     * Taps on the background view, not on the pulsing play view, start the game.
     */
    private void bindClickListeners(){
        leaveButton.setOnClickListener(this::onCloseAdClick);
        backgroundView.setOnClickListener(this::onPlayClick);
        notInterestedView.setOnClickListener(this::onNotInterestedClick);
    }

    /**
     * Public so the host can free the player before the view is destroyed; the pending check is
     * removed first so it cannot fire after release.
     */
    public void releasePlayer(){
        StreamingApplication.getInstance().getAppComponent().getUiExecutor().remove(gameCheckTask);
        if(vodPlayer != null){
            vodPlayer.stop();
            MeMediaPlayerFacade.releaseVodPlayer(vodPlayer);
            vodPlayer = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Has three outcomes. An installed game opens and the host activity finishes; a download
     * already in progress only shows a toast and registers the game with the host; otherwise a
     * download starts, followed by the same toast and registration.
     */
    public void playGame(GameInfoBean gameInfo) {
        if (gameInfo == null) {
            return;
        }
        if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {
            HomeGameDownloadManager.getInstance().openGame(gameInfo);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();
            if(adListener != null){
                adListener.onRegisterGameDownload(gameInfo.gameId);
            }
        } else {
            downloadGame(gameInfo);
            ToastUtils.makeText(getContext(), R.string.game_download, Toast.LENGTH_SHORT).show();
            if(adListener != null){
                adListener.onRegisterGameDownload(gameInfo.gameId);
            }
        }
    }

    /**
     * Releases the player whenever the view goes away, so the host does not have to call
     * releasePlayer itself.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
    }

    /**
     * Presenter results are passed to the shared ViewHelper display routines.
     */
    @Override
    public void onBusinessFailed(String s) {
        ViewHelper.showMessage(this, s);
    }

    @Override
    public void onBusinessSuccess(Object o) {
        ViewHelper.showData(this, o);
    }
}
