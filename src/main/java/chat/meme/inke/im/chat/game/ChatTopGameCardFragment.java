/*
 * Shows a horizontal list of games above a chat, with the opponent's avatar and the logged-in
 * user's avatar, and keeps the game rows in step with download events. The host must call
 * setGameData and setListeners before the view is created, because onViewCreated reads gameList,
 * userInfo and the click listener once to build the adapter. onViewCreated then fills
 * positionByGameId from gameList through HomeGameDownloadManager and registers a download listener
 * with that shared manager. The listener's callbacks look up a row and refresh it through
 * gameAdapter, and onDestroyView unregisters the listener.
 */
package chat.meme.inke.im.chat.game;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.game.model.HomeGameMoreListRes;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.click.ThrottledClickListener;

import app.download3.HomeGameDownloadNotifier;
import app.download3.HomeGameDownloadManager;

import imaging.ImageRequestOptions;

import app.user.info.UserInfoModule;

import app.util2.DisplayUtil;

public class ChatTopGameCardFragment extends Fragment {

    ImageView closeButton;
    RecyclerView gameRecyclerView;
    private ChatTopGameAdapter gameAdapter;
    private List<InteractionListInfo> gameList;
    MeMeDraweeView opponentAvatarView;
    MeMeDraweeView avatarView;
    private UserInfoModule userInfo;
    private HomeGameDownloadListener downloadListener;
    private OnTorreNorClickListener gameClickListener;
    private OnTorreNorListener gameCardListener;

    /**
     * Maps a game to its row index. HomeGameDownloadManager.indexInteractions fills it in
     * onViewCreated, and the download callbacks read it to find the row to refresh.
     */
    private Map<Integer, Integer> positionByGameId = new ConcurrentHashMap<>();


    /**
     * Removes any listener this fragment registered earlier before it adds a new one, so at most
     * one listener from this fragment is held by the singleton manager at a time.
     */
    private void registerDownloadListener() {
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
        }
        downloadListener = new HomeGameDownloadListener() {
            @Override
            public void downloadFail(String gameUrl, int gameID) {
                // Failure and success both clear the manager's in-progress mark for this game and
                // URL. Progress updates leave the mark in place.
                HomeGameDownloadManager.getInstance().unmarkDownloading(gameID,gameUrl);

                if(positionByGameId.containsKey(gameUrl) && positionByGameId.get(gameUrl) >=0 && gameAdapter != null) {
                    int position = positionByGameId.get(gameUrl);
                    // The bounds check against the current gameList stops a stale index from
                    // refreshing a row that the adapter no longer has.
                    if (gameList != null && !gameList.isEmpty() && position < gameList.size()) {
                        gameAdapter.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void downloadSuccess(String gameUrl, int gameID, boolean isDownloaded) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(gameID,gameUrl);

                if(positionByGameId.containsKey(gameUrl) && positionByGameId.get(gameUrl)>=0&& gameAdapter != null) {
                    int position = positionByGameId.get(gameUrl);
                    if (gameList != null && !gameList.isEmpty() && position < gameList.size()) {
                        gameAdapter.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void updateDownload(String gameUrl, int gameID, int percent) {

                if(positionByGameId.containsKey(gameUrl) && positionByGameId.get(gameUrl) >=0 && gameAdapter != null) {
                    int position = positionByGameId.get(gameUrl);
                    if (gameList != null && !gameList.isEmpty() && position < gameList.size()) {

                        // Progress goes through the adapter's updateProgress, keyed by URL and not
                        // by position, so the whole row is not rebound on every percent.
                        gameAdapter.updateProgress(gameUrl,percent);
                    }
                }

            }

            @Override
            public void downloadSuccess(String gameUrl, int gameID, boolean isDownloaded, String extra) {
                // The four-argument success callback and startDownload do no row work here. They
                // only hand this listener and the event to HomeGameDownloadNotifier.
                HomeGameDownloadNotifier.onDownloadSuccess(this, gameUrl, gameID, isDownloaded, extra);
            }

            @Override
            public void startDownload(String gameUrl, int gameID) {
                HomeGameDownloadNotifier.onDownloadStart(this, gameUrl, gameID);
            }
        };
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);
    }

    /**
     * A null gameData keeps the previous list, but userInfo is always replaced, even with null.
     * Both values are read only in onViewCreated, so calling this after the view exists does not
     * change the card.
     */
    public void setGameData(HomeGameMoreListRes gameData, UserInfoModule userInfo){
        if (gameData!=null) {
            this.gameList = gameData.list;
        }
        this.userInfo = userInfo;

    }
    /**
     * gameClickListener is given to the adapter when the view is created. gameCardListener is read
     * each time the close button is clicked, so it can be set later.
     */
    public void setListeners(OnTorreNorListener listener , OnTorreNorClickListener gameClickListener) {
        this.gameCardListener = listener;
        this.gameClickListener = gameClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        opponentAvatarView = view.findViewById(R.id.opp_avatar_view);
        avatarView = view.findViewById(R.id.avatar_view);
        gameRecyclerView = view.findViewById(R.id.game_card_recycler_view);
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameCardListener != null) {
                    gameCardListener.onCloseGameCard();
                }
            }
        }));



        // Both avatars share these options: a circle with a white border of 2dp converted to
        // pixels.
        ImageRequestOptions options = new ImageRequestOptions()
                .setRoundAsCircle(true)
                .setBorderColor(Color.parseColor("#ffffff"))
                .setBorderWidth(DisplayUtil.dpToPx(2.0F));

        // The opponent avatar is loaded only when userInfo was supplied. The user's own avatar is
        // always requested from PersonalInfoHandler.
        if (userInfo!=null) {
            ImageLoader.with(opponentAvatarView).options(options).placeholder(R.drawable.default_head).load(userInfo.getAvatar());
        }

        ImageLoader.with(avatarView).options(options).placeholder(R.drawable.default_head).load(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());
        // The index is built before registerDownloadListener runs, so a callback that arrives
        // right after registration already finds it filled.
        HomeGameDownloadManager.getInstance().indexInteractions(positionByGameId,gameList);
        // A horizontal layout that is not reversed, so the first game appears at the leading edge.
        gameRecyclerView.setLayoutManager(new LinearLayoutManager(getContext() ,RecyclerView.HORIZONTAL,false));

        gameAdapter = new ChatTopGameAdapter();
        gameAdapter.setData(gameList);
        gameAdapter.setOnTorreNorClickListener(gameClickListener);
        gameRecyclerView.setAdapter(gameAdapter);
        // Registration comes last, after gameAdapter exists, so callbacks pass their gameAdapter
        // != null check.
        registerDownloadListener();

    }

    @Override
    public void onDestroyView() {
        // The anonymous listener holds a reference to this fragment. Removing it here means the
        // singleton manager no longer reaches the destroyed views, and the next onViewCreated
        // registers a fresh one.
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
            downloadListener = null;
        }
        super.onDestroyView();
    }

    /**
     * The data and listeners come through setGameData and setListeners, not through fragment
     * arguments.
     */
    public static ChatTopGameCardFragment newInstance() {
        return new ChatTopGameCardFragment();
    }

    public ChatTopGameCardFragment() {}
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_chat_game_card, container, false);
    }
}
