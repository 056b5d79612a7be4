/*
 * RecyclerView adapter for a grid of games. Each row shows a cover and a name. A click either
 * opens an installed game through OnCocosAdapterListener or starts its download through
 * HomeGameDownloadManager. Each bound holder registers its loading and mask views in gameViews
 * under its game id. That lets updateProgress, called from outside with an id and a percent, draw
 * progress on whichever row now shows that game. The download state itself lives in
 * HomeGameDownloadManager, and bind reads it to decide whether the overlay is shown.
 */
package chat.meme.inke.game.chat;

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

import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.OnCocosAdapterListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;
import app.download3.HomeGameDownloadManager;
import toast.ToastUtils;

/**
 * 互动游戏列表
 */
public class TorreNorInteractionAdapter extends RecyclerView.Adapter {

    /**
     * setItems stores the caller's list itself, so later changes to that list show up here after a
     * notify.
     */
    private List<InteractionListInfo> items = new ArrayList<>();
    /**
     * Maps a game id to the loading and mask views of the holder last bound for it, so download
     * progress can reach the visible row. A recycled holder rebinding to another game drops its
     * old entry before adding the new one.
     */
    private Map<String, List<View>> gameViews = new ConcurrentHashMap<>();
    /**
     * Receives clicks on installed games; while it is null every click does nothing.
     */
    private OnCocosAdapterListener listener;

    public TorreNorInteractionAdapter(OnCocosAdapterListener listener) {
        this.listener = listener;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * A null argument clears the current list in place instead of storing null, which also empties
     * a list the caller passed earlier.
     */
    public void setItems(List<InteractionListInfo> items) {
        if (null == items) {
            this.items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 下载进度
     */
    public void updateProgress(String id, int percent) {
        // Ids with no bound row are ignored. For a bound row, the loading view gets the percent as
        // its value and as text such as "42%", and both views are made visible in case bind hid
        // them.
        if (gameViews.containsKey(id)) {
            List<View> views = gameViews.get(id);
            for (View view : views) {
                if (view instanceof GameDownloadLoadingView) {
                    ((GameDownloadLoadingView) view).updateProgress(percent, percent + "%");
                }
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_interaction_game, parent, false);

        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GameViewHolder) holder).bind(position);
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        InteractionListInfo info = null;
        MeMeDraweeView picView;
        TextView nameView;
        //遮罩
        ImageView maskView;
        GameDownloadLoadingView loadingView;
        /**
         * This exact list object is the value stored in gameViews, which is how bind finds and
         * removes this holder's old entry.
         */
        ArrayList<View> views;

        public GameViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.item_home_game_pic_view);
            nameView = itemView.findViewById(R.id.item_home_game_name_view);
            maskView = itemView.findViewById(R.id.item_home_game_mask_view);
            loadingView = itemView.findViewById(R.id.item_home_game_loading_view);
            loadingView.setShowText(false);
            // The margin splits the short screen side, less 2×12dp and four 66dp cells, into five
            // gaps. Example: 1080px at density 3 gives (1080 - 72 - 792) / 5 = 43px. The cast
            // needs the RecyclerView to use a GridLayoutManager.
            int units = (DisplayUtil.getShortSide() - 2 * DisplayUtil.dpToPx(12.0F) - 4 * DisplayUtil.dpToPx(66.0F)) / 5;
            ((GridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(units, 0, units, 0);
            views = new ArrayList<>();
            views.add(loadingView);
            views.add(maskView);
        }

        /**
         * An empty url shows the default cover directly; otherwise the default cover is the
         * placeholder while the url loads.
         */
        private void loadCover(String url) {
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(picView).loadResource(R.drawable.default_cover);
            } else {
                ImageLoader.with(picView).placeholder(R.drawable.default_cover).load(url);

            }
        }

        public void bind(int position) {
            this.info = items.get(position);

            loadCover(info.privateCover);
            nameView.setText(info.gameName);

            // Drops the entry for the game this holder showed before it was recycled, so that
            // game's progress stops reaching this row. If two holders bind the same game id, the
            // later put wins.
            gameViews.values().remove(views);
            gameViews.put(info.gameId, views);

            // The overlay is set from the manager's state at bind time, so a recycled row does not
            // keep another game's overlay.
            if (HomeGameDownloadManager.getInstance().isDownloading(info.version, info.gameId)) {
                maskView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) {
                        return;
                    }
                    // This check comes before the installed check, so even an installed game needs
                    // a network connection to open.
                    if (!NetworkUtils.isEnabled()) {
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Installed: hand the game to the listener and log the invitation event with
                    // its game id.
                    if (HomeGameDownloadManager.getInstance().isGameInstalled(info.version, info.gameId)) {
                        listener.onAdapterCompeteGameClick(info);
                        AnalyticsTracker.trackBasicEvent("game_invitation_success", 0L, 0L, String.valueOf(info.gameId), "", 0L, "");
                        return;
                    }
                    // A download already running for this game is not started again.
                    if (HomeGameDownloadManager.getInstance().isDownloading(info.version, info.gameId)) {
                        return;
                    }
                    // Resets progress to 0 and shows the overlay at once, before any progress
                    // update arrives.
                    GameViewHolder.this.loadingView.updateProgress(0, "");
                    GameViewHolder.this.maskView.setVisibility(View.VISIBLE);
                    GameViewHolder.this.loadingView.setVisibility(View.VISIBLE);
                    String gameKey = HomeGameDownloadManager.getInstance().buildGameKey(info.version, info.gameId);
                    // Marking before downloadGame means a second tap, or a rebind during the
                    // download, already sees isDownloading as true.
                    HomeGameDownloadManager.getInstance().markDownloading(info.version, info.gameId);
                    HomeGameDownloadManager.getInstance().downloadGame(gameKey, info.gameId, info.zipUrl, info.version);
                }
            }));
        }
    }
}
