/*
 * Shows one tab of the more-games dialog as a five-column grid of room activities. newInstance
 * stores the tab code in the arguments, and the hosting dialog calls setParams and setHost before
 * the view exists. onViewCreated then reads the code, builds the adapter from the host and calls
 * loadGames. loadGames picks and filters this tab's list from the dialog's static operateResponse,
 * collects its game entries and registers a download listener that updates the grid for this tab's
 * games until the view is destroyed.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download3.HomeGameDownloadManager;
import app.room.operate.RoomBottomOperateManager;
import app.util2.DisplayUtil;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.manager.wheel.LuckyWheelView.ShareInfo2;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomBottomGameFragment extends Fragment {

    /**
     * Set from the arguments in onViewCreated: 2 selects coin games and 3 self games, and any
     * other code loads an empty list.
     */
    private int tabCode = -1;
    /**
     * Resolved from application strings when the instance is created; tab code n takes entry n-1.
     */
    private String[] tabTitles = new String[]{
            StreamingApplication.getInstance2().getString(R.string.live_more_game_interactive),
            StreamingApplication.getInstance2().getString(R.string.live_more_game_greedy),
            StreamingApplication.getInstance2().getString(R.string.live_more_game_casual),
    };

    private RoomBottomInterface host;
    private View emptyView;
    private RecyclerView recyclerView;
    private BottomOperateAdapter adapter;
    private HomeGameDownloadListener downloadListener;
    private long roomId;
    private long anchorId;
    private int operateType;
    private ShareInfo2 wheelConfig;
    /**
     * Filled by HomeGameDownloadManager.indexInteractions on each load and read by the download
     * callbacks to tell which games belong to this tab.
     */
    private Map<String, Integer> downloadTasks = new ConcurrentHashMap<>();
    private List<InteractionListInfo> interactionList = new ArrayList<>();

    public String getTitle() {
        if (this.getArguments() == null) {
            return "";
        }

        int index = this.getArguments().getInt("tabCode", -1);
        // Tab codes start at 1, so code 2 maps to tabTitles[1]; a missing code (-1) or code 0
        // falls below zero and yields an empty title.
        index--;
        if (index < 0 || index >= tabTitles.length) {
            return "";
        }

        return tabTitles[index];
    }

    public void setParams(long roomId, long anchorId, int operateType, ShareInfo2 wheelConfig) {
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.wheelConfig = wheelConfig;
        this.operateType = operateType;
    }

    /**
     * Clears interactionList and refills it with the parsed extension of every ROOM_MEME_GAME
     * entry. Each extension is parsed twice, so the returned list and interactionList hold
     * separate objects, and an empty extension adds null to both.
     */
    private List<InteractionListInfo> collectGameInfos(List<LiveRoomActBean> beans) {

        if (interactionList != null) {
            interactionList.clear();
        }

        List<InteractionListInfo> gameInfos = new ArrayList<>();

        for (LiveRoomActBean bean : beans) {
            if (bean.activityCode() == LiveRoomJumpType.ROOM_MEME_GAME) {
                gameInfos.add(parseInteraction(bean.extension));
                interactionList.add(parseInteraction(bean.extension));

            }
        }

        return gameInfos;
    }

    private InteractionListInfo parseInteraction(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return JsonUtils.fromJsonString(extension, InteractionListInfo.class);
    }

    private void loadGames() {
        // Without cached operate data the empty view is shown, and the adapter keeps the empty
        // data set by setupRecycler.
        if (RoomBottomGameDialog.operateResponse == null) {
            showEmpty();
            return;
        }

        List<LiveRoomActBean> validBeans = new ArrayList<>();

        ArrayList<LiveRoomActBean> tabBeans = RoomBottomGameDialog.operateResponse.getCoinGame();
        ArrayList<LiveRoomActBean> othersBeans = RoomBottomGameDialog.operateResponse.getSelfGame();
        if (tabCode == 2) {
            validBeans = RoomBottomOperateManager.getInstance().filterActivities(tabBeans);
        } else if (tabCode == 3) {
            validBeans = RoomBottomOperateManager.getInstance().filterActivities(othersBeans);
        }

        // The adapter gets the filtered list even when it is empty; the empty view is only shown
        // when operateResponse is null.
        adapter.setActivities(validBeans);

        collectGameInfos(validBeans);

        // interactionList must be filled first, because the indexing reads it to fill
        // downloadTasks for the listener registered next.
        HomeGameDownloadManager.getInstance().indexInteractions(downloadTasks, interactionList);
        registerDownloadListener();

    }

    public static RoomBottomGameFragment newInstance(int tabCode) {

        Bundle bundle = new Bundle();
        bundle.putInt("tabCode", tabCode);

        RoomBottomGameFragment fragment = new RoomBottomGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void registerDownloadListener() {
        // Any listener from an earlier load is removed, so the manager never holds two for this
        // fragment.
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
        }

        downloadListener = new HomeGameDownloadListener() {
            @Override
            public void updateDownload(String gameId, int downloadSource, int percent) {
                // Only games indexed for this tab with a non-negative value update the grid;
                // events for other games are ignored here.
                if (downloadTasks.containsKey(gameId) && downloadTasks.get(gameId) >= 0) {
                    adapter.updateDownloadProgress(gameId, percent);
                }
            }

            @Override
            public void downloadSuccess(String gameId, int downloadSource, boolean isUpdate) {
                // The downloading mark is cleared for every finished game, before the check for
                // this tab.
                HomeGameDownloadManager.getInstance().unmarkDownloading(downloadSource, gameId);
                if (downloadTasks.containsKey(gameId) && downloadTasks.get(gameId) >= 0) {
                    adapter.setDownloadVisibility(gameId, View.GONE);
                }
            }

            @Override
            public void downloadFail(String gameId, int downloadSource) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(downloadSource, gameId);
                if (downloadTasks.containsKey(gameId) && downloadTasks.get(gameId) >= 0) {
                    adapter.setDownloadVisibility(gameId, View.GONE);
                }
            }
        };
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);
    }

    private void showEmpty() {
        // Only a GONE view is made visible; an INVISIBLE one is left as it is.
        if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here because the listener refers to the adapter of the view that is going away.
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.getArguments() != null) {
            tabCode = this.getArguments().getInt("tabCode", -1);
        }
        emptyView = view.findViewById(R.id.bottom_game_list_empty);
        recyclerView = view.findViewById(R.id.bottom_game_recyleview);
        // The adapter must exist before loadGames, which hands it the filtered list.
        setupRecycler();
        loadGames();
    }


    private void setupRecycler() {
        // 设置网格布局，每行显示5个元素
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        BottomOperateItemDecoration space = new BottomOperateItemDecoration(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(10));
        recyclerView.addItemDecoration(space);

        // Requires host to be set already; the dialog does this in its pager adapter's getItem.
        adapter = new BottomOperateAdapter(host.isCast(), host.clickProxy(), host.liveControlManager());
        // Starts with no activities; loadGames supplies the real list.
        adapter.setData(null, roomId, anchorId, operateType, wheelConfig);
        recyclerView.setAdapter(adapter);
    }

    public void setHost(RoomBottomInterface host) {
        this.host = host;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_more_game_fragment, container, false);
    }

}
