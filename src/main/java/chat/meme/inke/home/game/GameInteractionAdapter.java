/*
 * Adapter for the home interaction game grid, with one card per game showing cover, name, play
 * count and download progress, plus an optional full-width footer row. A click routes games that
 * are not self-hosted through the scheme router. For self-hosted games it asks the IM fragment's
 * presenter to check the game room and then updates the package, starts a download or launches the
 * Cocos game fragment. Each bind records the row's loading and mask views in maps keyed by game
 * id.
 */
package chat.meme.inke.home.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.model.CheckGameRoomRsp;
import chat.meme.inke.im.OnImFragmentListener;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.click.ThrottledClickListener;
import app.download3.HomeGameDownloadManager;
import app.util2.PreferenceStore2;
import scheme.SchemeRouter;
import toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GameInteractionAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; while it is null the adapter has no rows at all, not even the footer.
     */
    private List<InteractionListInfo> games;
    /**
     * Latest loading view bound for each game id. Rebinding a recycled holder to another game adds
     * a new entry and does not remove the old one.
     */
    private Map<String, GameDownloadLoadingView> downloadViews = new HashMap<>();
    private Map<String, View> itemViews = new HashMap<>();
    /**
     * Entry point code. The value 6 switches analytics to the all-games event and is sent as
     * position 1 in the game bundle.
     */
    private int fromPos;
    /**
     * When true, one extra footer row of view type 111 follows the games.
     */
    private boolean showBottom;
    /**
     * Source of the interaction presenter. While it is null, clicks on self-hosted games are only
     * logged.
     */
    private OnImFragmentListener imFragmentListener;

    public void setGameList(List<InteractionListInfo> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        if (games == null)
            return 0;
        // With 5 games and the footer on, this returns 6 and position 5 becomes the footer.
        return showBottom ? games.size() + 1 : games.size();
    }

    public int getItemViewType(int position) {
        // Only the position just past the last game is the footer; every other position keeps the
        // default type.
        if (showBottom && position == games.size())
            return 111;
        return super.getItemViewType(position);
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    // The footer spans two columns and each game spans one, so in a two-column
                    // grid the footer fills a whole row.
                    return GameInteractionAdapter.this.getItemViewType(position) == 111 ? 2 : 1;
                }
            });
        }

    }

    /**
     * Footer rows have nothing to bind. Every other holder is a GameViewHolder created in
     * onCreateViewHolder.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //底部的veiwer
        if (holder.getItemViewType() == 111)
            return;
        //正常执行
        GameViewHolder bottomViewHolder = (GameViewHolder) holder;
        bottomViewHolder.bindGame(position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 111 inflates the footer layout, and every other type gets a game card.
        if (viewType == 111) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_bottom, parent, false);
            return new BottomViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_interaction_game, parent, false);
        return new GameViewHolder(view);
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView picView;
        TextView nameView;
        ImageView maskView;
        TextView countView;
        GameDownloadLoadingView loadingView;
        InteractionListInfo gameInfo = null;

        @NotNull
        private Bundle buildGameBundle(InteractionListInfo gameInfo) {
            Bundle bundle = new Bundle();
            if (gameInfo != null) {
                bundle.putString("gameInfo", gameInfo.toString());
                if (fromPos == 6) {
                    bundle.putInt("pos", 1);
                } else {
                    bundle.putInt("pos", fromPos);
                }
                bundle.putBoolean("isFromChat", false);
                bundle.putBoolean("isFullScreen", true);
            } else {
                KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", " game data lis null")
                        .send();
            }
            return bundle;
        }

        public GameViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.item_home_game_pic_view);
            nameView = itemView.findViewById(R.id.item_home_game_name_view);
            maskView = itemView.findViewById(R.id.item_home_game_mask_view);
            countView = itemView.findViewById(R.id.item_home_game_count_view);
            loadingView = itemView.findViewById(R.id.item_home_game_loading_view);
            // The text label is turned on so the percent string passed to updateProgress is shown.
            loadingView.setShowText(true);
        }

        private void loadCover(String url) {
            // An empty or null URL shows the default cover directly. Otherwise the default cover
            // stays as placeholder until the URL loads.
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(picView).loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(picView)
                        .placeholder(R.drawable.default_cover)
                        .load(url);
            }
        }

        public void bindGame(int position) {
            // The position must be below games.size(); the footer position never reaches this
            // method.
            gameInfo = games.get(position);

            loadCover(gameInfo.coverUrl);

            nameView.setText(gameInfo.gameName);

            countView.setText(itemView.getContext().getResources().getString(R.string.have_played, CommonUtils.formatInt(gameInfo.playCount)));

            // Overwrites any views stored earlier for the same game id with this row's views.
            downloadViews.put(gameInfo.gameId, loadingView);
            itemViews.put(gameInfo.gameId, maskView);

            // A download in progress shows the mask and loader with the stored progress, so 42
            // shows as "42%". Otherwise both are hidden, so a recycled row does not keep an old
            // overlay.
            if (HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
                maskView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                int progress = HomeGameDownloadManager.getInstance().getProgress(gameInfo.gameId);
                loadingView.updateProgress(progress, progress + "%");
            } else {
                loadingView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }

            // Clicks are throttled. The handler reads gameInfo at click time, so it follows
            // whatever game this holder was last bound to.
            itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //原来的 小游戏
                    if (fromPos == 6) {
                        // The analytics event name depends on the entry point, and the game id
                        // goes in as the label.
                        AnalyticsTracker.trackBasicEvent("all_game_click", 0, 0, String.valueOf(gameInfo.gameId), "", 0, "");
                    } else {
                        AnalyticsTracker.trackBasicEvent("leisure_games_click", 0, 0, String.valueOf(gameInfo.gameId), "", 0, "");
                    }

                    // Without a network, the click stops after the analytics event and a toast.
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //原生游戏
                    if (!gameInfo.isSelfGame()) {
                        // A missing target is only logged; the router is still called with it.
                        if (TextUtils.isEmpty(gameInfo.target)) {
                            KibanaLogBuilder.create("MeCatGame")
                                    .addRootInfo("sub-flow", "target is null")
                                    .addDetailInfo("flow-result", gameInfo != null ? gameInfo.toString() : " bean is null")
                                    .send();
                        }
                        // Games that are not self-hosted open through their target scheme and skip
                        // the download flow entirely.
                        SchemeRouter.handleUrlOnMain(v.getContext(), gameInfo.target);
                        return;
                    }

                    //cocos游戏
                    if (imFragmentListener != null) {
                        // If the listener returns no presenter, the click does nothing more and
                        // nothing is logged.
                        InteractionPresenter presenter = imFragmentListener.getImGamePresenter();
                        if (presenter != null) {
                            // The clicked info is captured because the holder's gameInfo may point
                            // to another game before the room check returns.
                            final InteractionListInfo clickedInfo = gameInfo;
                            presenter.onCheckGameRoom(gameInfo.gameId, 0, new OnTorreNorClickListener() {
                                @Override
                                public void onGameCheckRoom(CheckGameRoomRsp gameRoomRsp) {
                                    InteractionListInfo gameInfo = clickedInfo;
                                    // The check result is ignored when it is null or the row has
                                    // no context.
                                    if (itemView == null || itemView.getContext() == null || gameRoomRsp == null)
                                        return;
                                    // A newer server version updates the info in place and in the
                                    // download manager. If that version is not installed, a
                                    // download starts and the method returns without launching.
                                    // For example, local version 3 against server version 4 with 4
                                    // missing takes this path.
                                    if (gameInfo.version < gameRoomRsp.version) {//版本更新，
                                        gameInfo.version = gameRoomRsp.version;
                                        gameInfo.zipUrl = gameRoomRsp.zipUrl;
                                        HomeGameDownloadManager.getInstance().updateGameVersion(gameInfo.gameId, gameInfo.version, gameInfo.zipUrl);
                                        if (!HomeGameDownloadManager.getInstance().isGameInstalled(gameRoomRsp.version, gameInfo.gameId)) {
                                            // The overlay is shown only if this holder still shows
                                            // the clicked game; the download starts either way.
                                            if (GameViewHolder.this.gameInfo == gameInfo) {
                                                loadingView.updateProgress(0, "");
                                                maskView.setVisibility(View.VISIBLE);
                                                loadingView.setVisibility(View.VISIBLE);
                                            }
                                            String targetFile = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId);
                                            // Marking the key as downloading before the download
                                            // call makes later binds and clicks see it as in
                                            // progress.
                                            HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId);
                                            HomeGameDownloadManager.getInstance().downloadGame(targetFile, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version);
                                            KibanaLogBuilder.create("MeCatGame")
                                                    .addRootInfo("sub-flow", "home click need update zip resource ,fromPos is " + fromPos)
                                                    .addRootInfo("follow-detail", "game id " + gameInfo.gameId)
                                                    .send();
                                            return;
                                        }
                                    }

                                    // An installed game stores today's date in preferences, builds
                                    // the game and Cocos bundles and starts the fragment. A
                                    // direction of 0 opens landscape, and any other value opens
                                    // portrait.
                                    if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {//安装了
                                        PreferenceStore2.getInstance("share_pref_all").putString("PLAY_INTERACTION_GAME_DATE", DateUtils2.formatDateOnly(System.currentTimeMillis()));
                                        String gamePath = HomeGameDownloadManager.getInstance().getGameUrl(gameInfo.gameId, gameInfo.version);
                                        Bundle gameBundle = buildGameBundle(gameInfo);
                                        Bundle groupGameBundle = BaseMeCocosFragment.buildGameBundle(
                                                gamePath, MeCatRunJSBridge.class.getName(), "AppService", gameBundle);
                                        if (gameInfo.direction == 0) {
                                            IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), groupGameBundle, true);
                                        } else {
                                            IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), MeCatRunFragment.class.getName(), groupGameBundle, true);
                                        }
                                    } else if (!HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) { //没安装说明没下载过
                                        if (GameViewHolder.this.gameInfo == gameInfo) {
                                            loadingView.updateProgress(0, "");
                                            maskView.setVisibility(View.VISIBLE);
                                            loadingView.setVisibility(View.VISIBLE);
                                        }
                                        String targetFile = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId);
                                        HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId);
                                        HomeGameDownloadManager.getInstance().downloadGame(targetFile, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version);
                                    }
                                }
                            });
                        }
                    } else {
                        // Without an IM fragment listener, a self-hosted game is not launched and
                        // only a log entry is sent.
                        KibanaLogBuilder.create("MeCatGame")
                                .addRootInfo("sub-flow", "listener is null")
                                .addDetailInfo("flow-result", gameInfo != null ? gameInfo.toString() : " bean is null")
                                .send();
                    }
                }
            }));
        }
    }

    /**
     * Footer holder with no bound data.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
