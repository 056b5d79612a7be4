/*
 * Binds recommended games into cards and starts, tracks or launches each game on click. bind loads
 * the cover, stores the card's loading and mask views under the game id, shows progress when
 * HomeGameDownloadManager reports the game downloading, tags the item view with the id and
 * registers a listener with HomeGameDownloadDispatcher. That listener passes progress to
 * updateProgress, which finds the views through the two maps. On success or failure it clears the
 * download mark and rebinds every card. A click hands an installed self game to the click
 * listener, starts a missing self game's download, or routes any other game's target through
 * SchemeRouter.
 */
package chat.meme.inke.im.chat.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.download3.HomeGameDownloadManager;
import app.model.ResourceHolderB;
import app.util2.DisplayUtil;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.home.game.HomeGameDownloadDispatcher;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import scheme.SchemeRouter;

import app.im.model.NimMessageModel;

import toast.ToastUtils;

public class ChatRecommendGameAdapter extends RecyclerView.Adapter {
    private List<InteractionListInfo> gameList;
    /**
     * Posted on EventBus, wrapped in ResourceHolderB, once an invitation send succeeds; when null,
     * the post is skipped.
     */
    private NimMessageModel messageModel;
    private OnTorreNorClickListener clickListener = null;
    /**
     * Views of the card last bound to each game id; a later bind for the same id overwrites the
     * entry, and updateProgress reaches cards only through these maps.
     */
    private Map<String, View> maskViews = new ConcurrentHashMap();
    private Map<String, GameDownloadLoadingView> loadingViews = new ConcurrentHashMap();
    /**
     * Latest progress passed to updateProgress, per game id.
     */
    private Map<String, Integer> progressMap = new ConcurrentHashMap();

    /**
     * Each callback acts only when the id matches this game and the item view's tag still equals
     * it. bind sets the tag before registering, so a view rebound from game A to game B carries
     * tag B, and A's listener then ignores all its events.
     */
    private void registerDownloadListener(final InteractionListInfo interactionListInfo, final View view) {
        HomeGameDownloadDispatcher.INSTANCE.addListener(interactionListInfo.gameId, new HomeGameDownloadListener() {
            @Override
            public void downloadFail(String id, int i) {
                if (Objects.equals(interactionListInfo.gameId, id) && view != null && Objects.equals(view.getTag(), interactionListInfo.gameId)) {
                    // On either outcome the listener unregisters and the download mark is cleared.
                    // notifyDataSetChanged then rebinds all cards, so bind no longer sees
                    // isDownloading and hides the mask and loading views.
                    HomeGameDownloadDispatcher.INSTANCE.removeListener(id);
                    HomeGameDownloadManager.getInstance().unmarkDownloading(i, id);
                    ChatRecommendGameAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void downloadSuccess(String id, int i, boolean flag) {
                if (Objects.equals(interactionListInfo.gameId, id) && view != null && Objects.equals(view.getTag(), interactionListInfo.gameId)) {
                    HomeGameDownloadDispatcher.INSTANCE.removeListener(id);
                    HomeGameDownloadManager.getInstance().unmarkDownloading(i, id);
                    ChatRecommendGameAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void updateDownload(String id, int i, int progress) {
                if (!Objects.equals(interactionListInfo.gameId, id) || view == null || !Objects.equals(view.getTag(), interactionListInfo.gameId)) {
                    return;
                }
                ChatRecommendGameAdapter.this.updateProgress(id, progress);
            }
        });
    }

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
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.coverView.getLayoutParams();
            // The cover is a 90 dp square. The start margin splits the short screen side, less
            // three covers and a further 30 dp, into four gaps: at 3 px per dp on a 1080 px side,
            // (1080 − 810 − 90) / 4 = 45 px.
            layoutParams.setMarginStart((DisplayUtil.getShortSide() - DisplayUtil.dpToPx(90.0f) * 3 - DisplayUtil.dpToPx(30.0f)) / 4);
            layoutParams.width = layoutParams.height = DisplayUtil.dpToPx(90.0f);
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
            this.gameInfo = ChatRecommendGameAdapter.this.gameList.get(i);
            loadCover(this.gameInfo.coverUrl);
            // The views are mapped before the download check, so updateProgress can reach this
            // card at once.
            ChatRecommendGameAdapter.this.loadingViews.put(this.gameInfo.gameId, this.loadingView);
            ChatRecommendGameAdapter.this.maskViews.put(this.gameInfo.gameId, this.maskView);
            // Download state comes from the shared manager rather than from this holder, so a
            // rebound card picks up a download started earlier.
            if (HomeGameDownloadManager.getInstance().isDownloading(this.gameInfo.version, this.gameInfo.gameId)) {
                this.maskView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.VISIBLE);
                int progress = HomeGameDownloadManager.getInstance().getProgress(this.gameInfo.gameId);
                this.loadingView.updateProgress(progress, progress + "%");
            } else {
                this.loadingView.setVisibility(View.GONE);
                this.maskView.setVisibility(View.GONE);
            }
            // The tag must be set before registering, because the listener compares it with the
            // game id.
            this.itemView.setTag(this.gameInfo.gameId);
            ChatRecommendGameAdapter.this.registerDownloadListener(this.gameInfo, this.itemView);
            this.itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a click listener nothing runs, including the download start and the
                    // scheme routing.
                    if (ChatRecommendGameAdapter.this.clickListener == null) {
                        return;
                    }
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                    } else if (GameViewHolder.this.gameInfo.isSelfGame()) {
                        if (HomeGameDownloadManager.getInstance().isGameInstalled(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId)) {
                            ChatRecommendGameAdapter.this.clickListener.onGameClick(GameViewHolder.this.gameInfo, false, new OnTorreNorClickListener.OmGameClickCallback() {
                                @Override
                                public void onSendMessageOk() {
                                    if (ChatRecommendGameAdapter.this.messageModel != null) {
                                        EventBus.getDefault().post(new ResourceHolderB(ChatRecommendGameAdapter.this.messageModel));
                                    }
                                }
                            });
                            AnalyticsTracker.trackBasicEvent("game_invitation_success", 0L, 0L, String.valueOf(GameViewHolder.this.gameInfo.gameId), "", 0L, "");
                        } else if (!HomeGameDownloadManager.getInstance().isDownloading(GameViewHolder.this.gameInfo.version, GameViewHolder.this.gameInfo.gameId)) {
                            // The card shows 0% at once. markDownloading comes before
                            // downloadGame, so isDownloading is already true for any rebind or
                            // click while the download starts.
                            GameViewHolder.this.loadingView.updateProgress(0, "0%");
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
     * Changes only a card still mapped to the id: a progress of 42 becomes the label "42%", and
     * loading and mask views hidden by an earlier bind are made visible. For an unmapped id only
     * progressMap changes.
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

    /**
     * Replaces the list and message without notifying, so the caller must notify the adapter for
     * the cards to change.
     */
    public void setData(List<InteractionListInfo> list, NimMessageModel nimMessageModel) {
        this.gameList = list;
        this.messageModel = nimMessageModel;
    }

    @Override
    public int getItemCount() {
        // A list that has not been set counts as empty.
        if (this.gameList == null) {
            return 0;
        }
        return this.gameList.size();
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
        return new GameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_game_recommend_item, viewGroup, false));
    }
}
