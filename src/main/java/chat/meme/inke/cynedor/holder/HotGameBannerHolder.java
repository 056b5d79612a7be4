/*
 * Shows one game banner from the hot feed and lets the user open or download that game. bind takes
 * the first item of the section at the given position and looks up its game in
 * HomeGameDownloadManager. It then sets the mask and loading overlay from the game's install or
 * download state, loads the cover and wires the click. A click passes the guest check, asks
 * ConfigClient.checkGameRoom for the server's version, and then handleGameAction opens,
 * re-notifies or starts a download. A started download registers a dispatcher listener that draws
 * progress only while itemView's tag still matches the game id, and it hides the overlay on
 * success or failure.
 */
package chat.meme.inke.cynedor.holder;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.download3.HomeGameDownloadManager;
import app.download3.HomeGameDownloadNotifier;
import app.scheduler.Schedulers;
import app.tourist.TouristManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.home.game.HomeGameDownloadDispatcher;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import toast.ToastUtils;

public class HotGameBannerHolder extends RecyclerView.ViewHolder {

    /**
     * maskView and loadingView are shown and hidden together as one overlay on the banner while a
     * download runs.
     */
    private MeMeDraweeView bannerView;
    private View maskView;
    private GameDownloadLoadingView loadingView;

    public HotGameBannerHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.item_hot_game_banner);
        maskView = itemView.findViewById(R.id.item_hot_game_mask);
        loadingView = itemView.findViewById(R.id.item_hot_game_loading);

    }

    /**
     * The guard does not compare position with sections.size(), so callers must pass an index
     * inside the list.
     */
    public void bind(Context context, List<HotFeedBean.FeedSection> sections, int position) {

        if (sections == null || sections.isEmpty() || sections.get(position) == null || sections.get(position).list == null || sections.get(position).list.isEmpty())
            return;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();

        // Horizontal margins are cleared and 4dp top and bottom margins applied on every bind, so
        // the values do not depend on what a recycled view held before.
        int baseMargin = DisplayUtil.dpToPxWithContext(context, 4.0F);
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        layoutParams.setMargins(0, baseMargin, 0, baseMargin);

        // Only the first item of the section is shown in the banner.
        HotFeedBean.HotFeedItem item = null;
        List<HotFeedBean.HotFeedItem> list = sections.get(position).list;
        if (list != null && !list.isEmpty()) {
            item = list.get(0);
        }


        if (item == null) {
            return;
        }

        // A null result means the game is not known to the download manager. Its id is logged and
        // the overlay visibility is left as the previous bind set it, and the click later does
        // nothing because checkAndOpenGame returns on a null game.
        GameInfoBean gameInfoBean = HomeGameDownloadManager.getInstance().findGameById(item.gameIds);

        // The overlay is visible only in the downloading case; installed and idle games both hide
        // it.
        if (gameInfoBean != null) {
            // 已安装
            if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfoBean.version, gameInfoBean.gameId)) {
                loadingView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                // 正在下载
            } else if (HomeGameDownloadManager.getInstance().isDownloading(gameInfoBean.version, gameInfoBean.gameId)) {
                loadingView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }
        } else {
            KibanaLogBuilder builder = KibanaLogBuilder.create("HotGameBanner");
            builder.addRootInfo("sub-flow", ("game is null ,gameId is " + item.gameIds));
            builder.send();
        }

        // The tag ties this possibly reused view to the bound game id; the download listener
        // compares it before drawing progress.
        itemView.setTag(item.gameIds);
        // The cover is drawn with 6dp rounded corners over a flat colour placeholder while it
        // loads.
        ImageLoader
                .with(bannerView)
                .options(new ImageRequestOptions().setCornerRadius(DisplayUtil.dpToPx(6.0F))).placeholder(new ColorDrawable(itemView.getContext().getResources().getColor(R.color.color_f8f8f8))).load(item.coverUrl);
        // The lambda captures this copy and the gameInfoBean as found at bind time, not at click
        // time.
        HotFeedBean.HotFeedItem finalItem = item;
        itemView.setOnClickListener(view -> {
            checkAndOpenGame(context, gameInfoBean, finalItem, view);
        });
    }


    /**
     * The version check runs on the computation scheduler and is delivered on the main thread.
     * Success and failure both end in handleGameAction, so a failed check still acts on the
     * locally known version.
     */
    private void checkAndOpenGame(Context context, GameInfoBean gameInfoBean, HotFeedBean.HotFeedItem hotFeedItem, View target) {

        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }
        if (gameInfoBean == null) {
            return;
        }
        ConfigClient.getInstance().checkGameRoom(hotFeedItem.gameIds, 0L).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<CheckGameRoomRsp>() {

            @Override
            public void onResponseSucceed(CheckGameRoomRsp rsp) {
                super.onResponseSucceed(rsp);

                if (rsp == null) {
                    handleGameAction(gameInfoBean);
                    return;
                }

                // Example: local version 3 and server version 5 copy 5 and the server zipUrl into
                // the bean and the manager before acting; a server version of 3 or lower leaves
                // them unchanged.
                if (gameInfoBean.version < rsp.version) {
                    gameInfoBean.version = rsp.version;
                    gameInfoBean.zipUrl = rsp.zipUrl;

                    HomeGameDownloadManager.getInstance().updateGameVersion(gameInfoBean.gameId, gameInfoBean.version, gameInfoBean.zipUrl);
                }

                handleGameAction(gameInfoBean);
            }

            @Override
            public void onResponseFailed(int respCode, String msg) {
                super.onResponseFailed(respCode, msg);
                handleGameAction(gameInfoBean);
            }
        });


    }

    /**
     * Installed games are opened. A game already downloading is only re-announced to the
     * dispatcher, with no new download or listener. Any other game starts a fresh download.
     */
    private void handleGameAction(GameInfoBean gameInfoBean) {
        if (gameInfoBean == null) {
            return;
        }
        if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfoBean.version, gameInfoBean.gameId)) {
            HomeGameDownloadManager.getInstance().openGame(gameInfoBean);
        } else if (HomeGameDownloadManager.getInstance().isDownloading(gameInfoBean.version, gameInfoBean.gameId)) {
            HomeGameDownloadDispatcher.INSTANCE.notifyStartDownload(gameInfoBean.gameId, gameInfoBean.version);
        } else {
            // Returning here starts nothing: no overlay, listener or download.
            if (loadingView == null) {
                return;
            }
            // The overlay is reset to 0% before the listener is added, and the listener is added
            // before the download starts, so early progress events find it.
            maskView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.updateProgress(0, "0%");
            listenDownload(gameInfoBean, itemView);
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.game_download, Toast.LENGTH_SHORT).show();
            // The download is tagged with the key built from version and game id. markDownloading
            // runs first, matching the isDownloading check a later tap makes.
            String vTag = HomeGameDownloadManager.getInstance().buildGameKey(gameInfoBean.version, gameInfoBean.gameId);
            HomeGameDownloadManager.getInstance().markDownloading(gameInfoBean.version, gameInfoBean.gameId);
            HomeGameDownloadManager.getInstance().downloadGameWithTag(vTag, gameInfoBean.gameId, gameInfoBean.zipUrl, gameInfoBean.version, "hot");
            HomeGameDownloadDispatcher.INSTANCE.notifyStartDownload(gameInfoBean.gameId, gameInfoBean.version);
        }
    }

    /**
     * The listener is registered per gameId with the dispatcher; target is the holder's itemView.
     */
    private void listenDownload(GameInfoBean gameInfoBean, View target) {
        if (gameInfoBean == null) {
            return;
        }

        HomeGameDownloadDispatcher.INSTANCE.addListener(gameInfoBean.gameId, new HomeGameDownloadListener() {

            @Override
            public void startDownload(String gameId, int version) {
                // Start events are only forwarded to HomeGameDownloadNotifier along with this
                // listener.
                HomeGameDownloadNotifier.onDownloadStart(this, gameId, version);
            }

            @Override
            public void updateDownload(String gameId, int version, int percent) {
                // Progress is drawn only when the event's game matches and the view's tag still
                // holds that id, because the holder may since have been rebound to another game.
                // For example, percent 42 shows "42%".
                if (gameInfoBean != null
                    && TextUtils.equals(gameInfoBean.gameId, gameId)
                    && target != null
                    && target.getTag() != null
                    && TextUtils.equals((CharSequence) target.getTag(), gameId)
                    && loadingView != null) {

                    loadingView.updateProgress(percent, (percent + "%"));
                }
            }

            @Override
            public void downloadSuccess(String gameId, int version, boolean success) {
                // The three-argument success event is only forwarded to the notifier; the overlay
                // is handled by the four-argument form below.
                HomeGameDownloadNotifier.onDownloadComplete(this, gameId, version, success);
            }

            @Override
            public void downloadSuccess(String gameId, int version, boolean success, String filePath) {
                // Unlike progress, this does not check the view's tag. It hides the overlay and
                // removes the listener for this game id.
                if (gameInfoBean != null
                    && TextUtils.equals(gameInfoBean.gameId, gameId)
                    && target != null
                    && loadingView != null
                    && maskView != null
                ) {
                    loadingView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    HomeGameDownloadDispatcher.INSTANCE.removeListener(gameInfoBean.gameId);
                }
            }

            @Override
            public void downloadFail(String gameId, int version) {
                // Failure clears the overlay and removes the listener the same way, with no
                // message to the user.
                if (gameInfoBean != null
                    && TextUtils.equals(gameInfoBean.gameId, gameId)
                    && loadingView != null
                    && maskView != null
                ) {
                    loadingView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    HomeGameDownloadDispatcher.INSTANCE.removeListener(gameInfoBean.gameId);
                }
            }
        });

    }

}
