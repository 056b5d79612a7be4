/*
 * Shows one tappable game tile (icon, dim mask and download progress) for the InteractionListInfo
 * given to setGameData before the view is built. onViewCreated creates the presenter, restores the
 * overlay from HomeGameDownloadManager's downloading state and registers downloadListener, which
 * onDestroyView removes. A tap on a non-self game routes its target URL. A tap on a self game
 * first asks the presenter to check the game room; a newer server version updates gameInfo and
 * starts a download if that version is not installed. Otherwise launchGame opens MeCatRunFragment
 * or starts the missing download. The manager singleton holds the download state, and the listener
 * only hides or advances the overlay, so the user taps again to play.
 */
package chat.meme.inke.game.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.click.ThrottledClickListener;
import app.download3.HomeGameDownloadManager;
import app.util2.DisplayUtil;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.jetbrains.annotations.NotNull;

import scheme.SchemeRouter;

import toast.ToastUtils;

public class HotFloatGameFragment extends Fragment implements BaseContract.BaseLifecycleView {

    /**
     * Bound in onViewCreated; the download callbacks and the click path touch these views.
     */
    MeMeDraweeView picView;
    ImageView maskView;
    GameDownloadLoadingView loadingView;

    /**
     * Set by setGameData; its version and zipUrl are overwritten on tap when the room check
     * reports a newer version.
     */
    private InteractionListInfo gameInfo;
    private InteractionPresenter presenter;

    private int position;

    /**
     * Must run before onViewCreated, which leaves the tile without icon, listener or click handler
     * when gameInfo is null.
     */
    public void setGameData(InteractionListInfo gameInfo, int position) {
        this.gameInfo = gameInfo;
        this.position = position;
    }

    /**
     * The download manager is shared by all tiles, so each callback acts only when both gameId and
     * version match this tile; a tile at version 5 ignores events for version 4 of the same game.
     */
    HomeGameDownloadListener downloadListener = new HomeGameDownloadListener() {
        @Override
        public void downloadSuccess(String gameId, int version, boolean isUpdate) {
            // Success clears the downloading mark and hides the overlay but does not launch; the
            // next tap finds the game installed.
            if (gameInfo != null && gameInfo.gameId.equals(gameId) && gameInfo.version == version) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(version, gameId);
                maskView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void downloadFail(String gameId, int version) {
            // Failure is handled exactly like success (mark cleared, overlay hidden) with no
            // message, so a later tap retries through launchGame.
            if (gameInfo != null && gameInfo.gameId.equals(gameId) && gameInfo.version == version) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(version, gameId);
                maskView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void updateDownload(String gameId, int version, int progress) {
            if (gameInfo != null && gameInfo.gameId.equals(gameId) && gameInfo.version == version) {
                // Progress is passed with empty text because the loading view was set not to show
                // text.
                loadingView.updateProgress(progress, "");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.item_home_interaction_game, container, false);
    }

    /**
     * The presenter serves this fragment only for the game-room check and loads no game list here,
     * so there is no list result to show.
     */
    @Override
    public void onBusinessSuccess(Object result) {
    }

    /**
     * Room-check failures reach the tap handler as a null response through its listener, not
     * through this method.
     */
    @Override
    public void onBusinessFailed(String message) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the shared manager so later download events stop reaching views of this
        // destroyed layout.
        HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        picView = view.findViewById(R.id.item_home_game_pic_view);
        maskView = view.findViewById(R.id.item_home_game_mask_view);
        loadingView = view.findViewById(R.id.item_home_game_loading_view);
        loadingView.setShowText(false);
        // Sets the loading indicator size to 22dp converted to pixels.
        loadingView.setLoadingParams(DisplayUtil.dpToPx(22.0F));
        // The presenter takes this fragment as its lifecycle view, so its lifecycle handling
        // follows this fragment.
        presenter = new InteractionPresenter(this);

        if (gameInfo == null) return;

        // Restores the overlay when the view is rebuilt while this game version is still
        // downloading.
        if (HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
            maskView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) picView.getLayoutParams();
        // Forces the icon to a square, whatever size the layout gives it.
        params.dimensionRatio = "1:1";

        // An empty dynamic icon shows the default cover directly; otherwise the cover is the
        // placeholder while the icon URL loads.
        if (TextUtils.isEmpty(gameInfo.dynamicIcon)) {
            ImageLoader.with(picView).loadResource(R.drawable.default_cover);
        } else {
            ImageLoader.with(picView)
                    .placeholder(R.drawable.default_cover)
                    .load(gameInfo.dynamicIcon);
        }

        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);

        view.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel state is looked up under key 1; a missing entry counts as the complete
                // panel, so only an explicit false blocks the tap.
                CocosPanelData panelData = (CocosPanelData) GlobalBizMgr.getInstance().get(1);
                if (panelData != null && !panelData.isShowCompleteCocosPanel) return;

                if (!NetworkUtils.isEnabled()) {
                    ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only self games go through the room check and local download; other games are
                // opened by their target URL.
                if (!gameInfo.isSelfGame()) {
                    SchemeRouter.handleUrlOnMain(v.getContext(), gameInfo.target);
                } else {
                    // The room id is passed as 0 for this check.
                    presenter.onCheckGameRoom(gameInfo.gameId, 0L, new OnTorreNorClickListener() {
                        @Override
                        public void onGameCheckRoom(CheckGameRoomRsp checkGameRoomRsp) {

                            // The response arrives asynchronously, so it is dropped once the
                            // activity is gone or finishing.
                            if (getActivity() == null || getActivity().isFinishing()) return;

                            // A null response (request failed) skips the version check and
                            // launches with the version already known.
                            if (checkGameRoomRsp != null) {
                                int version = checkGameRoomRsp.version;
                                // Only a strictly newer server version is taken, e.g. local 3 and
                                // server 5 set version to 5, replace zipUrl and update the
                                // manager; equal or older versions launch as they are.
                                if (gameInfo.version < version) {
                                    gameInfo.version = version;
                                    gameInfo.zipUrl = checkGameRoomRsp.zipUrl;
                                    HomeGameDownloadManager.getInstance().updateGameVersion(gameInfo.gameId, gameInfo.version, gameInfo.zipUrl);

                                    // If version 5 is not installed yet, the overlay is shown from
                                    // 0 and the download starts, and the return skips launching.
                                    if (!HomeGameDownloadManager.getInstance().isGameInstalled(version, gameInfo.gameId)) {
                                        loadingView.updateProgress(0, "");
                                        maskView.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.VISIBLE);
                                        String downloadKey = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId);
                                        // Marked before the download starts so isDownloading
                                        // already reports true for this version when a callback or
                                        // rebuilt view checks it.
                                        HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId);
                                        HomeGameDownloadManager.getInstance().downloadGame(downloadKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version);
                                        return;
                                    }
                                }
                            }

                            launchGame();
                        }
                    });

                }
            }
        }));
    }

    @NotNull
    private Bundle buildArguments() {
        Bundle arguments = new Bundle();
        if (gameInfo != null) {
            arguments.putString("gameInfo", gameInfo.toString());
            arguments.putInt("pos", 2);
            arguments.putBoolean("isFromChat", false);
            arguments.putBoolean("isFullScreen", true);
        } else {
            KibanaLogBuilder.create("MeCatGame").addRootInfo("sub-flow", " hot float data lis null").send();
        }
        return arguments;
    }

    private void launchGame() {
        // Installed for the current version means launch now; otherwise a download starts unless
        // one is already marked for this version.
        if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {
            String gameUrl = HomeGameDownloadManager.getInstance().getGameUrl(gameInfo.gameId, gameInfo.version);
            Bundle argument = buildArguments();
            // Wraps the game URL, the JS bridge class name, the "AppService" name and the game
            // arguments into the bundle MeCatRunFragment is started with.
            Bundle args = BaseMeCocosFragment.buildGameBundle(gameUrl, MeCatRunJSBridge.class.getName(), "AppService", argument);
            // Direction 0 opens the game in landscape; any other value opens it in portrait.
            if (gameInfo.direction == 0) {
                // Started from the application instance rather than this fragment's activity.
                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), args, true);
            } else {
                IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), args, true);
            }

        } else {
            // Start the download unless one is already running
            if (!HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
                loadingView.updateProgress(0, "");
                maskView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                String downloadKey = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId);
                HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId);
                HomeGameDownloadManager.getInstance().downloadGame(downloadKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version);
            }
        }
    }

    /**
     * Creates an empty fragment; setGameData must be called before it is shown.
     */
    public static HotFloatGameFragment newInstance() {
        return new HotFloatGameFragment();
    }
}
