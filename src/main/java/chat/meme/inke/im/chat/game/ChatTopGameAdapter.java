/*
 * Binds the top row of game cards and handles clicks like the recommend list, but it has no
 * message and registers no download listener. bind keeps maskViews and loadingViews pointing at
 * the views that currently show each game id. updateProgress uses those maps to show progress, so
 * progress reaches a card only when other code calls updateProgress. Clicking an installed self
 * game calls the click listener without a send callback, a self game not yet downloading starts a
 * download, and other games are routed by their target.
 */
package chat.meme.inke.im.chat.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.download3.HomeGameDownloadManager;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import scheme.SchemeRouter;

import toast.ToastUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatTopGameAdapter extends RecyclerView.Adapter {
    private List<InteractionListInfo> gameList;
    private OnTorreNorClickListener clickListener = null;
    /**
     * Views of the card currently bound to each game id; bind removes a holder's old entries, so a
     * recycled card stops receiving progress for its previous game.
     */
    private Map<String, View> maskViews = new ConcurrentHashMap();
    private Map<String, GameDownloadLoadingView> loadingViews = new ConcurrentHashMap();
    /**
     * Last progress per id passed to updateProgress.
     */
    private Map<String, Integer> progressMap = new ConcurrentHashMap();

    public class GameViewHolder extends RecyclerView.ViewHolder {
        InteractionListInfo gameInfo;
        MeMeDraweeView coverView;
        ImageView maskView;
        GameDownloadLoadingView loadingView;

        public GameViewHolder(View view) {
            super(view);
            this.gameInfo = null;
            this.coverView = (MeMeDraweeView) view.findViewById(R.id.item_home_game_pic_view);
            this.maskView = (ImageView) view.findViewById(R.id.item_home_game_mask_view);
            this.loadingView = (GameDownloadLoadingView) view.findViewById(R.id.item_home_game_loading_view);
            this.loadingView.setShowText(false);
        }

        /**
         * An empty or null URL loads default_head directly; otherwise default_head only fills in
         * while the URL loads.
         */
        private void loadCover(String coverUrl) {
            if (TextUtils.isEmpty(coverUrl)) {
                ImageLoader.with(this.coverView).loadResource(R.drawable.default_head);
            } else {
                ImageLoader.with(this.coverView).placeholder(R.drawable.default_head).load(coverUrl);
            }
        }

        public void bind(int i) {
            // Before switching games, a rebound holder drops its old id's entries, but only where
            // they still point at its own views, because another holder may have bound that id
            // since. For example, holder 1 moves from A to B while holder 2 now shows A: the A
            // entries point at holder 2's views and stay.
            if (this.gameInfo != null) {
                String oldGameId = this.gameInfo.gameId;
                if (ChatTopGameAdapter.this.loadingViews.get(oldGameId) == this.loadingView) {
                    ChatTopGameAdapter.this.loadingViews.remove(oldGameId);
                }
                if (ChatTopGameAdapter.this.maskViews.get(oldGameId) == this.maskView) {
                    ChatTopGameAdapter.this.maskViews.remove(oldGameId);
                }
            }
            this.gameInfo = ChatTopGameAdapter.this.gameList.get(i);
            loadCover(this.gameInfo.coverUrl);
            ChatTopGameAdapter.this.loadingViews.put(this.gameInfo.gameId, this.loadingView);
            ChatTopGameAdapter.this.maskViews.put(this.gameInfo.gameId, this.maskView);
            // Download state comes from the shared manager, so a card rebound during a download
            // shows the stored progress.
            if (HomeGameDownloadManager.getInstance().isDownloading(this.gameInfo.version, this.gameInfo.gameId)) {
                this.maskView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.VISIBLE);
                int progress = HomeGameDownloadManager.getInstance().getProgress(this.gameInfo.gameId);
                this.loadingView.updateProgress(progress, progress + "%");
            } else {
                this.loadingView.setVisibility(View.GONE);
                this.maskView.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a click listener nothing runs, including the download start and the
                    // scheme routing.
                    if (ChatTopGameAdapter.this.clickListener == null) {
                        return;
                    }
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                    } else if (GameViewHolder.this.gameInfo.isSelfGame()) {
                        if (HomeGameDownloadManager.getInstance().isGameInstalled(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId)) {
                            ChatTopGameAdapter.this.clickListener.onGameClick(GameViewHolder.this.gameInfo, false);
                            AnalyticsTracker.trackBasicEvent("game_invitation_success", 0L, 0L, String.valueOf(GameViewHolder.this.gameInfo.gameId), "", 0L, "");
                        } else if (!HomeGameDownloadManager.getInstance().isDownloading(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId)) {
                            // The loading view starts at 0 with an empty label. The download is
                            // marked before it starts, so isDownloading is already true for a
                            // rebind or a second click.
                            GameViewHolder.this.loadingView.updateProgress(0, "");
                            GameViewHolder.this.maskView.setVisibility(View.VISIBLE);
                            GameViewHolder.this.loadingView.setVisibility(View.VISIBLE);
                            String gameKey = HomeGameDownloadManager.getInstance().buildGameKey(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId);
                            HomeGameDownloadManager.getInstance().markDownloading(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId);
                            HomeGameDownloadManager.getInstance().downloadGame(gameKey, GameViewHolder.this.gameInfo.gameId, GameViewHolder.this.gameInfo.zipUrl, GameViewHolder.this.gameInfo.version);
                        }
                    } else {
                        // An empty target is logged and then routed anyway.
                        if (TextUtils.isEmpty(GameViewHolder.this.gameInfo.target)) {
                            KibanaLogBuilder.create("MeCatGame").addRootInfo("sub-flow", "target is null").addDetailInfo("flow-result", GameViewHolder.this.gameInfo != null ? GameViewHolder.this.gameInfo.toString() : " bean is null").send();
                        }
                        SchemeRouter.handleUrlOnMain(view.getContext(), GameViewHolder.this.gameInfo.target);
                    }
                }
            }));
        }
    }

    /**
     * Changes only a card still mapped to the id: 42 becomes the label "42%", and hidden loading
     * and mask views are made visible. For other ids only progressMap changes.
     */
    public void updateProgress(String gameId, int progress) {
        this.progressMap.put(gameId, progress);
        if (this.loadingViews.containsKey(gameId)) {
            GameDownloadLoadingView gameDownloadLoadingView = this.loadingViews.get(gameId);
            gameDownloadLoadingView.updateProgress(progress, progress + "%");
            if (gameDownloadLoadingView.getVisibility() != View.VISIBLE) {
                gameDownloadLoadingView.setVisibility(View.VISIBLE);
            }
        }
        if (this.maskViews.containsKey(gameId)) {
            View view = this.maskViews.get(gameId);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.gameList == null) {
            return 0;
        }
        return this.gameList.size();
    }

    /**
     * Replaces the list without notifying, so the caller must notify the adapter for the cards to
     * change.
     */
    public void setData(List<InteractionListInfo> list) {
        this.gameList = list;
    }

    public void setOnTorreNorClickListener(OnTorreNorClickListener onTorreNorClickListener) {
        this.clickListener = onTorreNorClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((GameViewHolder) viewHolder).bind(i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_game_card_item, viewGroup, false));
    }
}
