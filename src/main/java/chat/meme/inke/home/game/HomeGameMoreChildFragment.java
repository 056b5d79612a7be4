/*
 * Shows one paged grid of games: the real-money list when the type argument is 5 (two columns), or
 * the casual list for any other type (three columns). A GameMorePresenter loads the pages and
 * answers through onCallBackGameInfo or onFailCallBack. Each page is appended to gameList, and
 * pull-to-refresh and load-more re-request pages by moving loadOffset in steps of pageSize. A
 * download listener registered with HomeGameDownloadManager uses gamePositions to map download
 * events to adapter rows, so it can update progress or redraw an item. When a game finishes
 * downloading, the listener may launch it through openOrDownloadGame.
 */
package chat.meme.inke.home.game;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.game.cocos_game.LandscapeGameActivity;
import chat.meme.inke.game.cocos_game.PortraitGameActivity;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.game.home.InteractionPresenter;
import chat.meme.inke.home.game.adapter.GameCasualMoreAdapter;
import chat.meme.inke.home.game.adapter.GameRealMoneyMoreAdapter;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.game.bean.GameMoreListInfoBean;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.im.OnImFragmentListener;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.DisplayUtil;

import app.download3.HomeGameDownloadNotifier;
import app.download3.HomeGameDownloadManager;

import com.fenvonor.meme.common.image.ImageLoader;

import app.chat.ImFragmentListenerKt;

import app.im.model.NimMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeGameMoreChildFragment extends BaseFragment implements IGameMorePresenter.OnViewCallBack, BaseContract.BaseLifecycleView {

    @BindView(R.id.root_container_view)
    View rootView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.empty_root_panel)
    View emptyView;

    @BindView(R.id.empty_tips_text)
    TextView emptyTextView;

    /**
     * Created in onInitialize with this fragment as its view callback. requestGameList sends every
     * page request through it.
     */
    private GameMorePresenter presenter;
    /**
     * Both adapter listeners hand this out from getImGamePresenter.
     */
    private InteractionPresenter interactionPresenter;

    /**
     * Holds every item received since the last refresh. The adapter is handed this same list, and
     * the row positions in gamePositions and in the bounds checks refer to it.
     */
    private List<GameInfoBean> gameList;

    /**
     * The value 5 selects the real-money list; any other value selects the casual list. It is read
     * from the "type" argument with a default of 5, in both onInitialize and initView.
     */
    private int listType;

    /**
     * Created only when listType is 5, otherwise left null. updateProgress and refreshListItem
     * pick the adapter by which one is non-null.
     */
    private GameRealMoneyMoreAdapter realMoneyAdapter;

    /**
     * Created only when listType is not 5, so exactly one of the two adapters is ever set.
     */
    private GameCasualMoreAdapter casualAdapter;

    //偏移量
    private int loadOffset = 0;

    /**
     * Sent with each request and added to loadOffset after each request, so successive pages start
     * at offsets 0, 30, 60 and so on.
     */
    private final int pageSize = 30;

    /**
     * Kept so registerDownloadListener can remove the previous listener and onDestroy can
     * unregister the current one.
     */
    private HomeGameDownloadListener downloadListener;

    /**
     * Maps a gameId to its adapter position. It is filled only in the casual branch of
     * onCallBackGameInfo through indexGames. Download events whose gameId is not in this map are
     * ignored.
     */
    private Map<String, Integer> gamePositions = new ConcurrentHashMap<>();

    private HotItemGridDecoration gridDecoration;

    /**
     * Starting with an empty list means clear, addAll and size never run on null.
     */
    public HomeGameMoreChildFragment() {
        gameList = new ArrayList<>();
    }

    /**
     * 跳转 游戏或下载游戏到手机
     */
    private void openOrDownloadGame(GameInfoBean gameBean) {
        // A null bean, which downloadSuccess can pass in from findGameById, does nothing.
        if (gameBean == null) {
            return;
        }


        // An installed game of this exact version is launched; otherwise a download is started.
        boolean isInstall = HomeGameDownloadManager.getInstance().isGameInstalled(gameBean.version, gameBean.gameId);

        if (isInstall) {
            String url = HomeGameDownloadManager.getInstance().getGameUrl(gameBean.gameId, gameBean.version);
            // Extras for the launched game: the bean's string form, a fixed position value, and
            // flags for not-from-chat and full screen.
            Bundle bundle = new Bundle();
            bundle.putString("gameInfo", gameBean.toString());
            bundle.putInt("pos", 5);
            bundle.putBoolean("isFromChat", false);
            bundle.putBoolean("isFullScreen", true);

            // Puts the game URL, the bridge class name and the extras into the single bundle given
            // to the game screen.
            Bundle gameBundle = BaseMeCocosFragment.buildGameBundle(url, MeCatRunJSBridge.class.getName(), "AppService", bundle);

            // Picks the fragment class to host from the game's gameType.
            String cocosFragmentPath = GameFragmentHelper.INSTANCE.getFragmentClassName(gameBean.gameType);


            // A direction of 0 opens the landscape wrapper; every other value opens the portrait
            // screen.
            if (gameBean.direction == 0) {
                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(),
                        cocosFragmentPath,
                        gameBundle,
                        true);
            } else {
                IntentUtil.startPortraitGame(StreamingApplication.getInstance2(),
                        cocosFragmentPath,
                        gameBundle,
                        true);
            }

        } else {
            // Repeated taps during a download fall through here without effect, so no second task
            // starts for the same version and id.
            boolean downloading = HomeGameDownloadManager.getInstance().isDownloading(gameBean.version, gameBean.gameId);
            if (!downloading) {
                // The key from buildGameKey becomes the task id. The game is marked as downloading
                // before the download starts, so isDownloading already reports true if the user
                // taps again.
                String taskId = HomeGameDownloadManager.getInstance().buildGameKey(gameBean.version, gameBean.gameId);
                //标记正在下载
                HomeGameDownloadManager.getInstance().markDownloading(gameBean.version, gameBean.gameId);
                //下载开始
                HomeGameDownloadManager.getInstance().downloadGame(taskId, gameBean.gameId, gameBean.zipUrl, gameBean.version);
                //游戏开始下载通知
                HomeGameDownloadDispatcher.INSTANCE.notifyStartDownload(gameBean.gameId, gameBean.version);

            }

        }

    }

    /**
     * 是否为当前栈顶Activity
     */
    private Boolean isActivityRunning(String activityName) {
        // Defaults to false when the ActivityManager or the task list is unavailable.
        Boolean result = Boolean.FALSE;
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Looks only at the most recent task and compares the class name of its top activity
            // with activityName.
            List<ActivityManager.RunningTaskInfo> forGroundActivities = am.getRunningTasks(1);
            if (forGroundActivities != null && !forGroundActivities.isEmpty()) {
                String runningActivity = forGroundActivities.get(0).topActivity.getClassName();
                result = TextUtils.equals(runningActivity, activityName);
            }
        }
        return result;
    }

    /**
     * Only the type goes into the arguments, under "type". Both onInitialize and initView read it
     * from there.
     */
    public static HomeGameMoreChildFragment newInstance(String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HomeGameMoreChildFragment gameMoreChildFragment = new HomeGameMoreChildFragment();
        gameMoreChildFragment.setArguments(bundle);
        return gameMoreChildFragment;
    }

    private void registerDownloadListener() {

        // Removing the old listener first keeps repeated registration from leaving two listeners
        // that react to the same events.
        if (downloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);
        }

        downloadListener = new HomeGameDownloadListener() {
            @Override
            public void downloadFail(String gameId, int version) {

                // Clearing the downloading mark lets a later tap on the failed game start a new
                // download. The row is then redrawn if its position is known.
                HomeGameDownloadManager.getInstance().unmarkDownloading(version, gameId);
                if (gamePositions.containsKey(gameId)) {
                    int position = gamePositions.get(gameId);
                    if (position >= 0) {
                        refreshListItem(position);
                    }
                }

            }

            @Override
            public void startDownload(String gameId, int version) {
                // Forwards the start event, with this listener, to HomeGameDownloadNotifier.
                HomeGameDownloadNotifier.onDownloadStart(this, gameId, version);
            }

            @Override
            public void updateDownload(String gameId, int version, int pregress) {
                // Progress is pushed only for games indexed in gamePositions.
                if (gamePositions.containsKey(gameId)) {
                    int position = gamePositions.get(gameId);
                    if (position >= 0) {
                        updateProgress(position, gameId, pregress);
                    }

                }
            }


            @Override
            public void downloadSuccess(String gameId, int version, boolean lazyLoad) {

                //下载成功去除 正在下载 游戏缓存
                HomeGameDownloadManager.getInstance().unmarkDownloading(version, gameId);

                // The row is redrawn, and an automatic launch is considered, only for games this
                // list has indexed.
                if (gamePositions.containsKey(gameId)) {
                    int position = gamePositions.get(gameId);
                    if (position >= 0) {
                        refreshListItem(position);

                        // The game is launched automatically only when neither the portrait nor
                        // the landscape game activity is on top.
                        if (!isActivityRunning(PortraitGameActivity.class.getName())
                                && !isActivityRunning(LandscapeGameActivity.class.getName())) {

                            // This shared playing state, kept by GlobalBizMgr, may be null; null
                            // counts as no game in progress.
                            CocosPlayingData cocosPlayingData = (CocosPlayingData) GlobalBizMgr.getInstance().get(5);

                            if (cocosPlayingData != null) {
                                if (cocosPlayingData.isGamePlaying) {
                                    //小游戏已经在玩游戏,不直接跳转进游戏
                                    Log.d("TAG", "downloadSuccess: 下载完成$gameId,但是由于有游戏打开，不直接跳转");
                                    return;
                                }
                            }

                            // A fragment that is not resumed, such as a hidden tab, never launches
                            // the game.
                            if (!isResumed()) {
                                return;
                            }


                            //如果小游戏首次请求下载,需要判定当前下载的游戏是否是小游戏请求的
                            GameInfoBean gameInfoBean = HomeGameDownloadManager.getInstance().findGameById(gameId);

                            // The game launches when there is no playing state, no recorded
                            // first-download id, or a matching id. For example, if
                            // firstDownloadGameId is "A" and game "B" finishes, "B" is not opened.
                            // Because the game is now installed, openOrDownloadGame takes its
                            // launch path.
                            if (cocosPlayingData == null || TextUtils.isEmpty(cocosPlayingData.firstDownloadGameId) || TextUtils.equals(gameInfoBean.gameId, cocosPlayingData.firstDownloadGameId)) {
                                openOrDownloadGame(gameInfoBean);
                            }

                        }
                    }
                }

            }

            @Override
            public void downloadSuccess(String gameId, int version, boolean lazyLoad, String extra) {
                // The overload with the extra string only forwards to HomeGameDownloadNotifier.
                HomeGameDownloadNotifier.onDownloadSuccess(this, gameId, version, lazyLoad, extra);
            }
        };

        // From here on, download events for any game reach this fragment until onDestroy removes
        // the listener.
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener);

    }

    /**
     * The position is only checked against gameList; the adapter itself finds the row by gameId.
     */
    private void updateProgress(int position, String gameId, int pregress) {

        if (gameList != null && !gameList.isEmpty() && position < gameList.size()) {
            if (casualAdapter != null) {
                casualAdapter.updateProgress(gameId, pregress);
            } else if (realMoneyAdapter != null) {
                realMoneyAdapter.updateProgress(gameId, pregress);
            }


        }
    }


    /**
     * Does nothing for an empty list or a stale position beyond the list's end.
     */
    private void refreshListItem(int position) {
        if (gameList != null && !gameList.isEmpty() && position < gameList.size()) {
            if (casualAdapter != null) {
                casualAdapter.notifyItemChanged(position);
            } else if (realMoneyAdapter != null) {
                realMoneyAdapter.notifyItemChanged(position);
            }

        }
    }


    private void requestGameList() {
        // Type 5 asks the presenter for category 1; every other type asks for category 2, both at
        // the current offset.
        if (listType == 5) {
            presenter.newMoreGame(1, loadOffset, pageSize);
        } else {
            presenter.newMoreGame(2, loadOffset, pageSize);
        }

    }

    /**
     * The null checks keep these calls harmless when the views are not bound.
     */
    public void hideEmptyView() {
        if (smartRefreshLayout != null && emptyView != null) {
            emptyView.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyView() {
        if (smartRefreshLayout != null && emptyView != null) {
            smartRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // Hides the base fragment's app bar, since this page sits inside a pager.
        getAppBarLayout().setVisibility(View.GONE);
        // Read again here, with the same default of 5 as in onInitialize.
        listType = getArguments().getInt("type", 5);

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Requests at the current offset and then advances it. For example, after the
                // first page the offset is 30, so the first load-more asks for 30 and leaves 60.
                requestGameList();

                loadOffset += pageSize;

                // The loading indicator stops after 1000 ms whether or not the response has
                // arrived.
                smartRefreshLayout.finishLoadMore(1000);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the offset and clearing the list before the request means the new
                // first page replaces the content. The offset is then 30 again.
                loadOffset = 0;
                gameList.clear();
                requestGameList();

                loadOffset += pageSize;

                smartRefreshLayout.finishRefresh(1000);
            }
        });

        // The column count of the decoration must match the grid's span count: 2 for the
        // real-money list, 3 for the casual list.
        if (listType == 5) {
            gridDecoration = new HotItemGridDecoration(DisplayUtil.dpToPx(9.0F), 2, 0);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            gridDecoration = new HotItemGridDecoration(DisplayUtil.dpToPx(9.0F), 3, 0);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        if (listType == 5) {
            realMoneyAdapter = new GameRealMoneyMoreAdapter(getActivity(), 6, true);
            recyclerView.setAdapter(realMoneyAdapter);
            // Every listener method delegates to the ImFragmentListenerKt helpers, passing this
            // listener.
            realMoneyAdapter.setListener(new OnImFragmentListener() {
                @Override
                public boolean isInLiveOtherGame() {
                    return ImFragmentListenerKt.hasGameEntrance(this);
                }

                @Override
                public InteractionPresenter getImGamePresenter() {
                    return interactionPresenter;
                }

                @Override
                public void openLiveGame(ImGameMessageModel message) {
                    ImFragmentListenerKt.onGameMessageReceived(this, message);
                }

                @Override
                public void againGame(ImGameMessageModel message) {
                    ImFragmentListenerKt.handleGameMessage(this, message);
                }

                @Override
                public void onCacheGameDownload(String imGameUrl, NimMessageModel customAttachment) {
                    ImFragmentListenerKt.onCustomAttachment(this, imGameUrl, customAttachment);
                }

                @Override
                public List getRecommendGame() {
                    return ImFragmentListenerKt.getMessageList(this);
                }
            });
        } else {
            casualAdapter = new GameCasualMoreAdapter(getActivity(), 6, true);
            recyclerView.setAdapter(casualAdapter);
            casualAdapter.setListener(new OnImFragmentListener() {
                @Override
                public boolean isInLiveOtherGame() {
                    return ImFragmentListenerKt.hasGameEntrance(this);
                }

                @Override
                public InteractionPresenter getImGamePresenter() {
                    return interactionPresenter;
                }

                @Override
                public void openLiveGame(ImGameMessageModel message) {
                    ImFragmentListenerKt.onGameMessageReceived(this, message);
                }

                @Override
                public void againGame(ImGameMessageModel message) {
                    ImFragmentListenerKt.handleGameMessage(this, message);
                }

                @Override
                public void onCacheGameDownload(String imGameUrl, NimMessageModel customAttachment) {
                    ImFragmentListenerKt.onCustomAttachment(this, imGameUrl, customAttachment);
                }

                @Override
                public List getRecommendGame() {
                    return ImFragmentListenerKt.getMessageList(this);
                }
            });
        }
        // Starts in list mode; the empty view appears only if a response is empty or fails.
        hideEmptyView();
        recyclerView.addItemDecoration(gridDecoration);
        // Image loading is paused while the list moves and resumed once scrolling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resumeRequests();
                } else {
                    ImageLoader.getInstance().pauseRequests();
                }
            }
        });

        // Requests the first page at offset 0, then advances the offset to 30 so the first
        // load-more asks for the next page.
        requestGameList();

        registerDownloadListener();


        loadOffset += pageSize;

    }


    @Override
    public void onCallBackGameInfo(GameMoreListInfoBean data) {

        // A non-empty page is appended to everything already loaded, and the whole list is handed
        // back to the adapter.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            hideEmptyView();
            if (listType == 5) {
                gameList.addAll(data.getList());
                realMoneyAdapter.setData(gameList);
            } else {
                gameList.addAll(data.getList());
                // Only the casual list re-indexes the positions, over the whole accumulated list.
                // Download events therefore reach real-money rows only through entries already in
                // the map.
                HomeGameDownloadManager.getInstance().indexGames(gamePositions, gameList);
                casualAdapter.setGameList(gameList);
            }
        } else {
            // An empty page after earlier items marks the end of the data; an empty first page
            // shows the empty view.
            if (gameList.size() > 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                showEmptyView();
            }
        }


    }


    @Override
    public void onFailCallBack() {
        // Any failure switches to the empty view, however many items are already loaded.
        showEmptyView();
    }


    @Override
    public void onDestroy() {
        // After the base teardown, the listener is removed so HomeGameDownloadManager stops
        // calling into this fragment.
        super.onDestroy();

        //注销下载监听
        HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener);

    }


    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Both presenters are created here, with this fragment as their view.
        if (bundle.containsKey("type")) {
            listType = bundle.getInt("type", 5);
        }

        presenter = new GameMorePresenter(getLifecycle(), this);
        interactionPresenter = new InteractionPresenter(this);

    }

    @Override
    protected void onShow() {

    }


    @Override
    protected int getLayoutRes() {
        // The inflated layout must contain every id that is bound to a field.
        return R.layout.fragment_radio_playback_list;
    }


    @Override
    public void onBusinessFailed(String tag) {
        // Passes failure handling to ViewHelper.
        ViewHelper.showMessage(this, tag);
    }

    @Override
    public void onBusinessSuccess(Object tag) {
        // Passes success data to ViewHelper.
        ViewHelper.showData(this, tag);
    }
}
