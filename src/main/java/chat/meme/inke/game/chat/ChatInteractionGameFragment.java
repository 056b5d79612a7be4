/*
 * Lists interaction games in a four-column grid and keeps each cell's download state current. The
 * owner supplies the games with setGameList, which also fills positionMap with each game's key and
 * list position through the download manager. Download callbacks look up the position by key and
 * refresh that cell or its progress. A click on a game is passed to the OnTorreNorClickListener
 * set by the owner, and that listener is dropped when the view is destroyed.
 */
package chat.meme.inke.game.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.home.game.download.OnCocosAdapterListener;

import com.chika.live.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.download3.HomeGameDownloadManager;

import app.util2.DisplayUtil;

public class ChatInteractionGameFragment extends Fragment {

  RecyclerView recyclerView;
  private HotItemGridDecoration gridDecoration;
  private TorreNorInteractionAdapter adapter = null;
  private List<InteractionListInfo> interactionList;
  /**
   * Maps each game's download key to its position in interactionList; a ConcurrentHashMap allows
   * it to be read and written from different threads without extra locking.
   */
  private Map<String, Integer> positionMap = new ConcurrentHashMap<>();
  private OnCocosAdapterListener cocosAdapterListener = new OnCocosAdapterListener() {
    // The click is forwarded with forRoom set to false; it is ignored if no listener is set or the
    // game is null.
    @Override public void onAdapterCompeteGameClick(InteractionListInfo gameInfo) {
      if (ChatInteractionGameFragment.this.clickListener != null && gameInfo != null) {
        ChatInteractionGameFragment.this.clickListener.onGameClick(gameInfo, false);
      }
    }
  };

  /**
   * Stores oppUid in the arguments so it is kept when the fragment is recreated.
   */
  public static ChatInteractionGameFragment newInstance(long oppUid) {
    ChatInteractionGameFragment fragment = new ChatInteractionGameFragment();
    Bundle args = new Bundle();
    args.putLong("oppUid", oppUid);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Any listener from an earlier view is removed first, so after the view is recreated only one
   * listener from this fragment stays registered with the manager.
   */
  private void registerDownloadListener() {
    if (downloadListener != null) {
      HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
    }
    downloadListener = new HomeGameDownloadListener() {
      @Override
      public void downloadFail(String hashKey, int version) {
        // The game is unmarked as downloading for every failure, even one whose key is not in
        // positionMap, before the checks below decide whether a cell needs redrawing.
        HomeGameDownloadManager.getInstance().unmarkDownloading(version, hashKey);
        if (!positionMap.containsKey(hashKey)) {
          return;
        }
        // A negative position means the key has no usable cell, and positions at or beyond the
        // list size are skipped as well, so a shorter list cannot make the adapter redraw a cell
        // that does not exist.
        if (positionMap.get(hashKey) < 0) {
          return;
        }
        if (adapter == null) {
          return;
        }
        int position = positionMap.get(hashKey);
        if (interactionList == null || interactionList.isEmpty()) {
          return;
        }
        if (position < interactionList.size()) {
          // The whole cell is redrawn, so the adapter can show the game's new failed or finished
          // state.
          adapter.notifyItemChanged(position);
        }
      }

      @Override
      public void downloadSuccess(String hashKey, int version, boolean zip) {
        HomeGameDownloadManager.getInstance().unmarkDownloading(version, hashKey);
        if (!positionMap.containsKey(hashKey)) {
          return;
        }
        if (positionMap.get(hashKey) < 0) {
          return;
        }
        if (adapter == null) {
          return;
        }
        int position = positionMap.get(hashKey);
        if (interactionList == null || interactionList.isEmpty()) {
          return;
        }
        if (position < interactionList.size()) {
          adapter.notifyItemChanged(position);
        }
      }

      @Override
      public void updateDownload(String hashKey, int version, int progress) {
        if (!positionMap.containsKey(hashKey)) {
          return;
        }
        if (positionMap.get(hashKey) < 0) {
          return;
        }
        if (adapter == null) {
          return;
        }
        int position = positionMap.get(hashKey);
        if (interactionList == null || interactionList.isEmpty()) {
          return;
        }
        if (position < interactionList.size()) {
          // Progress goes through the adapter by key rather than a full item refresh, so only the
          // progress display changes.
          adapter.updateProgress(hashKey, progress);
        }
      }
    };
    HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);
  }

  /**
   * Only the list and positionMap are updated here. The adapter receives the list in
   * onViewCreated, so call this before the view is created, or the grid will not show the new
   * games.
   */
  public void setGameList(List<InteractionListInfo> gameList) {
    interactionList = gameList;
    HomeGameDownloadManager.getInstance().indexInteractions(positionMap, interactionList);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The click listener is cleared with the view, so clicks that arrive late are dropped by the
    // null check in cocosAdapterListener.
    clickListener = null;
    HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
  }

  private HomeGameDownloadListener downloadListener;

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    // The decoration puts 18dp between cells across 4 columns with no outer edge, matching the
    // grid's span count of 4.
    gridDecoration =
        new HotItemGridDecoration(DisplayUtil.dpToPx(18.0F), 4, 0);
    gridDecoration.setIncludeEdge(false);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    adapter =
        new TorreNorInteractionAdapter(cocosAdapterListener);
    recyclerView.setAdapter(adapter);
    adapter.setItems(interactionList);
    // The download listener is registered last, after the adapter exists, because its callbacks
    // return early while the adapter is null.
    registerDownloadListener();
  }

  private OnTorreNorClickListener clickListener;

  public void setClickListener(OnTorreNorClickListener listener) {
    this.clickListener = listener;
  }
}
