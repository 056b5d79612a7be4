/*
 * Shows a loading screen while an in-room game package downloads, and forwards download events.
 * loadData registers this fragment as a download listener, then marks and starts the download
 * keyed by version and game id; onDestroyView removes the listener. The download callbacks update
 * progress, show the loading state on failure or pass events to HomeGameDownloadNotifier. In
 * onViewCreated the view gets a rounded background from the four dp corner radii and a size taken
 * from the game's width-to-height ratio.
 */
package chat.meme.inke.game.in_room;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.down.GameDownloadBaseUi;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;

import app.download3.HomeGameDownloadNotifier;
import app.download3.HomeGameDownloadManager;

import app.util2.DisplayUtil;

import logging.KibanaFactory;

public class InRoomGameDownloadFragment extends GameDownloadBaseUi implements HomeGameDownloadListener {

    /**
     * Must be set before loadData runs; when it is null, the download is skipped and a Kibana log
     * is sent.
     */
    private InteractionListInfo interactionInfo;

    /**
     * Radii in dp, converted to pixels only in onViewCreated, so setCorners must be called before
     * the view is created.
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    private int backgroundColor = 0xFF331730;

    public void setInteractionInfo(InteractionListInfo info) {
        interactionInfo = info;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.inroom_socal_game_loading;
    }

    @Override
    protected int getTintColor() {
        return backgroundColor;
    }

    @Override
    protected void loadData() {
        // Registered before the null check, so onDestroyView's removal pairs with it in both
        // cases.
        HomeGameDownloadManager.getInstance().addDownloadListener(this);
        if (null == interactionInfo) {
            KibanaFactory
                    .createKibana("InRoomGameDownload")
                    .rootSubFlow("downloadGame")
                    .rootFlowMsg("mGameInfo == null")
                    .send();
            return;
        }
        // The same key is used for the downloading mark and the download request, so callbacks can
        // be matched by key.
        String tag = HomeGameDownloadManager.getInstance()
                .buildGameKey(interactionInfo.version, interactionInfo.gameId);
        HomeGameDownloadManager.getInstance().markDownloading(interactionInfo.version, interactionInfo.gameId);
        HomeGameDownloadManager.getInstance().downloadGameWithFlags(tag, interactionInfo.gameId,
                interactionInfo.zipUrl, interactionInfo.version, true, false);
    }

    private void updateLayoutSize() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Sizing needs positive width and height; otherwise the layout keeps its inflated size.
        if (interactionInfo == null || !(interactionInfo.width > 0) || !(interactionInfo.height > 0)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // isFullScreen is always false, so width is the screen's short side and height follows the
        // ratio; for example width 400, height 800 and a short side of 1080 give a height of 2160.
        layoutParams.width = isFullScreen() ? DisplayUtil.getLongSide()
                : DisplayUtil.getShortSide();
        layoutParams.height = isFullScreen() ? DisplayUtil.getShortSide()
                : (int) (interactionInfo.height / interactionInfo.width * layoutParams.width);
    }

    private boolean isFullScreen() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeGameDownloadManager.getInstance().removeDownloadListener(this);
    }

    public void setCorners(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomRightRadius = bottomRight;
        bottomLeftRadius = bottomLeft;
    }

    public void setUniformCorners(int radius) {
        setCorners(radius, radius, radius, radius);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackground(DrawableUtils.createRoundRectDrawable(backgroundColor,
                DisplayUtil.dpToPx(topLeftRadius),
                DisplayUtil.dpToPx(topRightRadius),
                DisplayUtil.dpToPx(bottomRightRadius),
                DisplayUtil.dpToPx(bottomLeftRadius)));
        updateLayoutSize();
    }

    @Override
    public void downloadSuccess(String key, int gameId, boolean result) {
        // Clears the downloading mark once the game package arrives.
        HomeGameDownloadManager.getInstance().unmarkDownloading(gameId, key);
    }

    @Override
    public void downloadSuccess(String key, int gameId, boolean result, String nativeVersionName) {
        // Passes the native version name along with the result to the shared notifier.
        HomeGameDownloadNotifier.onDownloadSuccess(this, key, gameId, result, nativeVersionName);
    }

    @Override
    public void downloadFail(String key, int gameId) {
        // A failed download switches the base UI into its loading state.
        setLoadingState(true);
    }

    @Override
    public void updateDownload(String key, int gameId, int progress) {
        onProgressChanged(progress);
    }

    @Override
    public void startDownload(String key, int gameId) {
        HomeGameDownloadNotifier.onDownloadStart(this, key, gameId);
    }
}
