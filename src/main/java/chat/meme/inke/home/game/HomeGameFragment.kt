/*
 * Shows the home screen's game tab: a pull-to-refresh list of games, an optional random-game
 * button whose width animates with scrolling, and first-visit guide and recommendation dialogs.
 * Game data arrives through HomeGamePresenter's callbacks, is cached on the shared
 * HomeGameDownloadManager and is drawn by a fresh GameAdapterManager. Taps, EventBus events and
 * the random-game request all lead to checkGameRoom or checkGameRoomById and then launchGame.
 * launchGame opens an installed game in a landscape or portrait activity, or starts its download,
 * and the download listener set up in onViewCreated may launch the game once the download
 * finishes. AppState.currentGame holds the game waiting to open, and a "not cleared on logout"
 * preference store tracks one-time dialogs. onViewCreated must run before onVisible or any click,
 * because it creates the presenters, handler, binding and listener.
 */
package chat.meme.inke.home.game

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.StreamingApplication
import chat.meme.inke.databinding.FragmentGameListViewBinding
import chat.meme.inke.foundation.BaseContract
import chat.meme.inke.foundation.GlobalBizMgr
import chat.meme.inke.fragment.FeedSubFragment
import chat.meme.inke.game.cocos_game.LandscapeGameActivity
import chat.meme.inke.game.cocos_game.PortraitGameActivity
import chat.meme.inke.game.cocos_game.down.FruitGameEvent
import chat.meme.inke.game.cocos_game.down.GameDownActivity
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.game.chat.OnTorreNorClickListener
import chat.meme.inke.game.home.CocosPlayingData
import chat.meme.inke.game.home.InteractionPresenter
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GameRecommendInfo
import chat.meme.inke.home.game.bean.NewHomeGameInfo
import chat.meme.inke.home.game.bean.RandomGameRsp
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.home.game.model.HomeGameMoreListRes
import chat.meme.inke.im.chat.ChatActivity
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider
import chat.meme.inke.pay.ui.AccountActivity
import chat.meme.inke.task.dialog.AdjustGameRecDialog
import chat.meme.inke.task.dialog.NewGameGuideDialog
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.JsonUtils
import chat.meme.inke.utils.NetworkUtils
import app.util2.UiUtil
import app.model.IntHolderA
import app.model.IntHolderI
import events.GameTabOpenDzEvent
import app.download3.HomeGameDownloadManager
import app.config.AppState
import toast.ToastUtils
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import app.click.ThrottledClickListener
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeGameFragment : FeedSubFragment(), OnRefreshListener, IHomeGamePresenter.OnViewCallBack,
    BaseContract.BaseView<HomeGameMoreListRes> {
    /**
     * Returned by getTitle; set only through setGameTitle, which newInstance calls.
     */
    private var title: String? = null
    /**
     * 1 gives the list a 55dp bottom padding in updateListPadding; any other value gives no
     * padding.
     */
    private var layoutMode = 1
    private var presenter: IHomeGamePresenter? = null
    private var handler: Handler? = null
    /**
     * Kept so that onPause can cancel a reload that onVisible posted but that has not yet run.
     */
    private var delayedRefresh: Runnable? = null
    private var downloadListener: HomeGameDownloadListener? = null
    private var adapterManager: GameAdapterManager? = null
    /**
     * Read only when an IntHolderI event carries 0; the shown code never assigns it, so that path
     * does nothing while it is null.
     */
    private var pendingGameId: String? = null
    private var interactionPresenter: InteractionPresenter? = null
    private var recommendList: MutableList<GameRecommendInfo>? = null
    /**
     * Built once by buildRecommendMap and then returned as-is for every later call.
     */
    private var recommendMap: HashMap<Int, GameRecommendInfo>? = null
    private var binding: FragmentGameListViewBinding? = null
    private var guideDialog: NewGameGuideDialog? = null
    /**
     * One-shot flag for the new-game guide. It is set on the first guide event, and
     * showNewGameGuide resets it only when the fragment is not resumed, so a later event can try
     * again.
     */
    private var guideHandled = false
    /**
     * True while the list is at rest. It lets the header collapse once when scrolling starts and
     * expand once when scrolling stops, instead of restarting an animation on every scroll frame.
     */
    private var scrollIdle = true
    /**
     * Starts at 160dp and is replaced by the container's measured width once it has been laid out;
     * the collapsed width stays at 50dp.
     */
    private var headerMaxWidth = DisplayUtil.dpToPx(160f)
    private var headerMinWidth = DisplayUtil.dpToPx(50f)
    /**
     * The expand and collapse animators each cancel the other before starting, so only one ever
     * drives the container width.
     */
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null
    /**
     * Read from the remote switch "gameTabRandomGmame" in onViewCreated. It decides whether the
     * random-game button gets a click handler and is made visible on reload.
     */
    private var randomGameEnabled = false
    private var adjustDialog: AdjustGameRecDialog? = null
    private var spreadMode = false

    /**
     * Attached only when the random-game button is enabled. Example: a fling fires onScrolled with
     * dy = 40 while idle, which collapses the header from its max width to 50dp; the later idle
     * state expands it back.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            // 0 is RecyclerView.SCROLL_STATE_IDLE; expanding only if scrollIdle was false skips
            // the idle callbacks that follow no movement.
            if (newState == 0) {
                if (!scrollIdle) {
                    try {
                        expandHeader()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                scrollIdle = true
            }
        }

        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            // Horizontal-only movement (dy == 0) leaves the header alone.
            if (dy != 0) {
                if (scrollIdle) {
                    try {
                        collapseHeader()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                scrollIdle = false
            }
        }
    }

    /**
     * Lets the host enable the spread-game dialog path checked by shouldOpenSpreadGame and
     * onGameGuideLocationEvent.
     */
    fun setSpreadMode(spread: Boolean) {
        spreadMode = spread
    }

    override fun onVisible() {
        // Shows the game info cached by an earlier load at once, so the list isn't empty while the
        // reload is on its way.
        if (HomeGameDownloadManager.getInstance().gameInfo != null) {
            switchEmptyView(false)
            update(HomeGameDownloadManager.getInstance().gameInfo)
        }
        // handler is created in onViewCreated; before that, no reload is posted. The 100 ms post
        // is cancelled by onPause.
        if (handler != null) {
            delayedRefresh = Runnable { this.reloadData() }
            handler!!.postDelayed(delayedRefresh!!, 100L)
        }
    }

    /**
     * Requests fresh data, whose result comes back through onCallBackGameInfo or onFailCallBack.
     * It also reveals the random-game button the first time it runs with the feature on.
     */
    private fun reloadData() {
        presenter?.doGetGameData()
        if (randomGameEnabled) {
            val randomGameContainer = binding?.randomGameContainer
            // The visibility check makes the measuring and listener setup happen only when the
            // container goes from hidden to shown.
            if (randomGameContainer == null || randomGameContainer.visibility != View.VISIBLE) {
                binding?.randomGameContainer?.visibility = View.VISIBLE
                attachScrollListener()
            }
        }
    }

    /**
     * The width is measured in a posted runnable because measuredWidth is only meaningful after
     * the container has been laid out.
     */
    private fun attachScrollListener() {
        val randomGameContainer = binding?.randomGameContainer
        if (randomGameContainer != null) {
            randomGameContainer.post(Runnable {
                this.updateHeaderWidth(
                    randomGameContainer
                )
            })
        }
        // Removing the listener before adding it keeps a single copy attached if this runs more
        // than once.
        binding?.gameRecycleView?.removeOnScrollListener(scrollListener)
        binding?.gameRecycleView?.addOnScrollListener(scrollListener)
    }

    /**
     * Records the container's natural width as the target for expandHeader; if reading it throws,
     * the 160dp default is kept.
     */
    private fun updateHeaderWidth(randomGameContainer: LinearLayout) {
        try {
            headerMaxWidth = randomGameContainer.measuredWidth
        } catch (exc: Exception) {
            headerMaxWidth = DisplayUtil.dpToPx(160f)
            exc.printStackTrace()
        }
    }

    /**
     * Animates the container width from headerMinWidth to headerMaxWidth over 300 ms after
     * cancelling any running animation, so the width never jumps between two animators.
     */
    private fun expandHeader() {
        if (collapseAnimator != null) {
            collapseAnimator!!.cancel()
        }
        if (expandAnimator != null) {
            expandAnimator!!.cancel()
        }
        expandAnimator = ValueAnimator.ofInt(headerMinWidth, headerMaxWidth)
        expandAnimator!!.duration = 300L
        expandAnimator!!.addUpdateListener { valueAnimator ->
            this.applyExpandWidth(valueAnimator)
        }
        expandAnimator!!.start()
    }

    /**
     * Writes each animated width into the container's layout params; requestLayout is needed
     * because changing the params alone doesn't re-measure the view.
     */
    private fun applyExpandWidth(valueAnimator: ValueAnimator) {
        val width = valueAnimator.animatedValue as Int
        val childAt = binding?.randomGameContainer
        if (childAt != null && childAt.layoutParams != null) {
            childAt.layoutParams.width = width
        }
        binding?.randomGameContainer?.requestLayout()
    }

    /**
     * The mirror of expandHeader: it animates from headerMaxWidth down to headerMinWidth over 300
     * ms.
     */
    private fun collapseHeader() {
        if (expandAnimator != null) {
            expandAnimator!!.cancel()
        }
        if (collapseAnimator != null) {
            collapseAnimator!!.cancel()
        }
        collapseAnimator = ValueAnimator.ofInt(headerMaxWidth, headerMinWidth)
        collapseAnimator!!.duration = 300L
        collapseAnimator!!.addUpdateListener { valueAnimator ->
            this.applyCollapseWidth(valueAnimator)
        }
        collapseAnimator!!.start()
    }

    /**
     * Same width update as applyExpandWidth, driven by the collapse animator.
     */
    private fun applyCollapseWidth(valueAnimator: ValueAnimator) {
        val width = valueAnimator.animatedValue as Int
        val childAt = binding?.randomGameContainer
        if (childAt != null && childAt.layoutParams != null) {
            childAt.layoutParams.width = width
        }
        binding?.randomGameContainer?.requestLayout()
    }

    /**
     * A failed load shows the empty state and hides the game list.
     */
    override fun onFailCallBack() {
        switchEmptyView(true)
    }

    /**
     * Success path of doGetGameData. It stops the refresh spinner, shows the list, may open the
     * spread-game dialog, syncs recommendations, and rebuilds the list from the new data.
     */
    override fun onCallBackGameInfo(newHomeGameInfo: NewHomeGameInfo) {
        binding?.swipeRefreshView?.finishRefresh()
        // Showing the empty view first hides the list, so the following switchEmptyView(false)
        // always passes its visibility check and shows the list again.
        switchEmptyView(true)
        // Cached on the shared manager so onVisible and onGameGuideLocationEvent can read it
        // without another request.
        HomeGameDownloadManager.getInstance().gameInfo = newHomeGameInfo
        switchEmptyView(false)
        if (shouldOpenSpreadGame(newHomeGameInfo.spreadGameUrl)) {
            showAdjustDialog(newHomeGameInfo.spreadGameUrl)
        }
        if (newHomeGameInfo.gameRecommendList != null && !newHomeGameInfo.gameRecommendList.isEmpty()) {
            // The recommend list is converted to GameRecommendInfo items by writing it out as JSON
            // and parsing it back with a list type token.
            recommendList = JsonUtils.fromJsonList<GameRecommendInfo>(
                JsonUtils.toJson(
                    newHomeGameInfo.gameRecommendList
                ), object : TypeToken<List<GameRecommendInfo>>() {
                }.type
            )
            if (recommendList != null) {
                showRecommend(recommendList)
            }
        }
        update(newHomeGameInfo)
    }

    /**
     * True only when spread mode is on, the spread value is non-empty, the user counts as a
     * seven-day new user, and the first-open counter is exactly 1. Example: on the first-ever
     * creation of this view, onViewCreated turns 0 into 1, so a new user with a spread URL sees
     * the dialog; on any later creation the counter is 2 and this returns false.
     */
    fun shouldOpenSpreadGame(spreadUrl: String?): Boolean {
        if (!spreadMode) {
            return false
        }
        if (TextUtils.isEmpty(spreadUrl)) {
            return false
        }
        val firstOpenType = PreferenceStore2.getInstance("sp_logout_not_clear").getInt(
            "SP_FIRST_OPEN_GAME_TAB",
            0
        )
        if (!PersonalInfoHandler.getUserInfo().isSevenDayInNewUser) {
            return false
        } else if (firstOpenType != 1) {
            return false
        } else {
            return true
        }
    }

    /**
     * spreadUrl is parsed as a JSON object; missing "gameId" or "url" become empty strings and a
     * missing "type" becomes 0. If parsing or showing throws, the exception is caught and the
     * counter is not changed.
     */
    fun showAdjustDialog(spreadUrl: String?) {
        try {
            val `object` = JSONObject(spreadUrl)
            val gameId = `object`.optString("gameId")
            val url = `object`.optString("url")
            val type = `object`.optInt("type")
            adjustDialog = AdjustGameRecDialog()
            adjustDialog!!.setData(gameId, url, type)
            adjustDialog!!.show(
                childFragmentManager,
                "adjustDialog"
            )
            // Setting the counter to 2 makes shouldOpenSpreadGame false from now on, so the dialog
            // appears at most once.
            PreferenceStore2.getInstance("sp_logout_not_clear").putInt(
                "SP_FIRST_OPEN_GAME_TAB",
                2
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes a non-empty recommend list, keyed by id, to HomeGameTabUtils with a no-op callback. A
     * null or empty list clears the recommended games instead.
     */
    private fun showRecommend(list: List<GameRecommendInfo>?) {
        if (list != null) {
            if (!list.isEmpty()) {
                val map = buildRecommendMap(list)
                // buildRecommendMap returns non-null here because the list is non-empty. It can
                // still be empty if a map cached earlier was empty, and in that case nothing is
                // synced.
                if (map!!.isEmpty()) {
                    return
                }
                HomeGameTabUtils.getInstance()
                    .syncRecommendGames(
                        map,
                        list
                    ) {}
                return
            }
        }
        HomeGameTabUtils.getInstance().clearRecommendGames()
    }

    /**
     * The map is built from the first non-empty list seen and cached in recommendMap. Later calls
     * return that cached map whatever list they are given.
     */
    fun buildRecommendMap(gameRecommendList: List<GameRecommendInfo>): HashMap<Int, GameRecommendInfo>? {
        if (this.recommendMap != null) {
            return this.recommendMap
        } else if (gameRecommendList.isEmpty()) {
            return null
        } else {
            this.recommendMap = HashMap<Int, GameRecommendInfo>()
            val it: Iterator<GameRecommendInfo> =
                gameRecommendList.iterator()
            while (it.hasNext()) {
                val rec: GameRecommendInfo = it.next()
                // If two entries share an id, the one later in the list replaces the earlier one.
                recommendMap?.put(
                    rec.id,
                    rec
                )
            }
            return recommendMap
        }
    }

    /**
     * Registers for EventBus here as well as in onViewCreated, because onDestroyView unregisters
     * while the fragment itself can outlive its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_list_view
    }

    public override fun getTitle(): CharSequence? {
        return title
    }

    /**
     * Undoes the view-bound setup: the EventBus subscription, the download listener, the
     * dispatcher's listeners and both header animators. This stops callbacks from reaching a
     * destroyed binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener)
        // Clears every listener on the dispatcher, not just the ones this fragment's list
        // registered.
        HomeGameDownloadDispatcher.clearListeners()
        if (collapseAnimator != null) {
            collapseAnimator!!.cancel()
        }
        if (expandAnimator != null) {
            expandAnimator!!.cancel()
        }
    }

    /**
     * The event value is the top margin for the guide dialog. Only the first event is handled, and
     * the guide is shown only when the value is positive, the guide has never been shown, and a
     * current game exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameGuideLocationEvent(evt: IntHolderA) {
        if (guideHandled) {
            return
        }
        // Marked before the spread check, so when the spread dialog takes priority the guide is
        // not tried again while this fragment instance lives.
        guideHandled = true
        if (spreadMode) {
            val gameInfo = HomeGameDownloadManager.getInstance().gameInfo
            if (!TextUtils.isEmpty(gameInfo?.spreadGameUrl)) {
                return
            }
        }
        if (evt.value > 0) {
            if (!PreferenceStore2.getInstance("sp_logout_not_clear")
                    .getBoolean("SP_NEW_GAME_GUIDE", false)
            ) {
                val gameInfo = HomeGameDownloadManager.getInstance().currentGame
                if (gameInfo != null) {
                    showNewGameGuide(gameInfo, evt.value)
                }
            }
        }
    }

    /**
     * Shows the guide only while the fragment is resumed, then stores a flag so it never shows
     * again for this install.
     */
    private fun showNewGameGuide(gameInfo: GameInfoBean?, topMargin: Int) {
        // Resetting guideHandled lets the next guide event retry once the fragment is resumed.
        if (!isResumed) {
            guideHandled = false
            return
        }
        guideDialog = NewGameGuideDialog()
        guideDialog!!.setGameInfo(gameInfo)
        guideDialog!!.setTopMargin(topMargin)
        guideDialog!!.showDialog(activity, false)
        PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean(
            "SP_NEW_GAME_GUIDE",
            true
        )
    }

    /**
     * Clears AppState.currentGame only when it is the same game id, so a different game picked
     * later stays pending.
     */
    private fun clearPendingGame(gameId: String?) {
        val pendingGame = AppState.currentGame
        if (pendingGame != null && TextUtils.equals(pendingGame.gameId, gameId)) {
            AppState.currentGame = null
        }
    }

    /**
     * Compares the class name of the top activity in the first running task with the given name;
     * it returns false when the names differ or the top activity is null.
     */
    fun isTopActivity(activityName: String): Boolean {
        val am = activity?.getSystemService("activity") as ActivityManager
        val cn = am.getRunningTasks(1)?.get(0)?.topActivity
        return cn?.className == activityName
    }

    /**
     * The home screen switches to the game tab itself (MainFeedFragment), so this tab takes the
     * request and has nothing more to do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameTabOpenDzEvent(evt: GameTabOpenDzEvent) {
    }

    /**
     * Cancels the delayed reload from onVisible and dismisses a visible guide dialog so it doesn't
     * stay over another screen.
     */
    override fun onPause() {
        super.onPause()
        if (delayedRefresh != null) {
            handler?.removeCallbacks(delayedRefresh!!)
        }
        if (guideDialog != null) {
            if (!guideDialog!!.isHidden) {
                guideDialog!!.dismiss()
            }
        }
    }

    /**
     * The header closes after 100 ms whether or not the data has arrived. onCallBackGameInfo also
     * finishes it.
     */
    // The interaction presenter is used here only to check game rooms; its list result is not shown.
    override fun onBusinessSuccess(t: HomeGameMoreListRes?) {
    }

    override fun onBusinessFailed(message: String?) {
    }

    /**
     * Reloads the game list only; unlike reloadData it doesn't reveal the random-game button.
     */
    override fun onRefresh(swipeRefreshLayout: RefreshLayout) {
        presenter?.doGetGameData()
        swipeRefreshLayout.finishRefresh(100)
    }

    /**
     * Builds the presenters, binding, refresh settings, first-open counter, download listener and
     * random-game click handler. Every later callback depends on this setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both presenters get the fragment's lifecycle; InteractionPresenter also gets this
        // fragment as its BaseView, whose list callbacks are empty.
        presenter = HomeGamePresenter(getLifecycle())
        interactionPresenter = InteractionPresenter(
            this,
            getLifecycle()
        )
        binding = FragmentGameListViewBinding.bind(view)
        // Re-registers when the view is recreated after onDestroyView unregistered it; the check
        // avoids registering twice on the first creation, since onCreate already did.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding?.swipeRefreshView?.setEnableHeaderTranslationContent(false)
        binding?.swipeRefreshView?.setEnableRefresh(true)
        binding?.swipeRefreshView?.setEnableLoadMore(false)
        binding?.swipeRefreshView?.setOnRefreshListener(this)
        // Falls back to the application context when the base class has not set context2.
        if (context2 == null) {
            context2 = BaseApplication.getAppContext()
        }
        updateListPadding()
        // Counter states: 0 means never opened, 1 means this is the first opening, and 2 means
        // opened before or the spread dialog has been shown. Example: first creation moves 0 to 1;
        // the next creation moves 1 to 2.
        val firstOpenType = PreferenceStore2.getInstance("sp_logout_not_clear").getInt(
            "SP_FIRST_OPEN_GAME_TAB",
            0
        )
        if (firstOpenType == 0) {
            PreferenceStore2.getInstance("sp_logout_not_clear").putInt(
                "SP_FIRST_OPEN_GAME_TAB",
                1
            )
        } else {
            PreferenceStore2.getInstance("sp_logout_not_clear").putInt(
                "SP_FIRST_OPEN_GAME_TAB",
                2
            )
        }
        // Created on the main thread, so the delayed reload posted in onVisible runs on the main
        // looper.
        handler = Handler()
        // The divider colour is fully transparent, so it only adds space between items.
        val itemDecoration = RecycleViewDivider(activity, 0, 12, Color.parseColor("#00000000"))
        binding?.gameRecycleView?.addItemDecoration(itemDecoration)
        presenter?.setOnViewCallBack(this)
        // Forwards download progress, failure and success to HomeGameDownloadDispatcher and clears
        // the downloading mark when a download ends. On a successful download that asks to jump,
        // it may launch the game.
        downloadListener = object : HomeGameDownloadListener {
            override fun updateDownload(gameId: String, gameVersion: Int, progress: Int) {
                HomeGameDownloadDispatcher.notifyUpdateDownload(gameId, gameVersion, progress)
            }

            override fun downloadFail(gameId: String, gameVersion: Int) {
                HomeGameDownloadDispatcher.notifyDownloadFail(gameId, gameVersion)
                // Unmarking lets launchGame or a later click start the download again instead of
                // showing "downloading".
                HomeGameDownloadManager.getInstance().unmarkDownloading(gameVersion, gameId)
            }

            override fun downloadSuccess(gameId: String, gameVersion: Int, jump: Boolean) {
                HomeGameDownloadDispatcher.notifyDownloadSuccess(gameId, gameVersion)
                HomeGameDownloadManager.getInstance().unmarkDownloading(gameVersion, gameId)
                // Launches only when jump is true and none of the account, chat, portrait-game or
                // landscape-game activities is on top. Every other case falls through to the log
                // and clearPendingGame below.
                if (java.lang.Boolean.TRUE == jump) {
                    if (!this@HomeGameFragment.isTopActivity(AccountActivity::class.java.getName())) {
                        if (!this@HomeGameFragment.isTopActivity(ChatActivity::class.java.getName())) {
                            if (!this@HomeGameFragment.isTopActivity(PortraitGameActivity::class.java.getName())) {
                                if (!this@HomeGameFragment.isTopActivity(LandscapeGameActivity::class.java.getName())) {
                                    // A positive stream id means a room is active, so the game is
                                    // not opened over it.
                                    if (RtmRoomManager.getStreamId() > 0L) {
                                        android.util.Log.d(
                                            "TAG",
                                            "downloadSuccess: 下载完成" + gameId + ",但是由于在直播间内或者充值页或者聊天也，不直接跳转"
                                        )
                                        this@HomeGameFragment.clearPendingGame(gameId)
                                        return
                                    }
                                    // Playing state shared through GlobalBizMgr; if a game is
                                    // already running, the finished download is not opened.
                                    val data = GlobalBizMgr.getInstance()
                                        .get(5) as CocosPlayingData?
                                    if (data != null && data.isGamePlaying) {
                                        android.util.Log.d(
                                            "TAG",
                                            "downloadSuccess: 下载完成" + gameId + ",但是由于有游戏打开，不直接跳转"
                                        )
                                        this@HomeGameFragment.clearPendingGame(gameId)
                                        return
                                    }
                                    // If the user has left this tab, nothing is opened and the
                                    // pending game is dropped.
                                    if (!this@HomeGameFragment.isResumed) {
                                        this@HomeGameFragment.clearPendingGame(gameId)
                                        return
                                    }
                                    val findGameById = HomeGameDownloadManager.getInstance()
                                        .findGameById(gameId)
                                    // Opens the game when no first-download id is recorded or when
                                    // it matches this game. Otherwise it returns without launching
                                    // and without clearing the pending game.
                                    if (data == null || TextUtils.isEmpty(data.firstDownloadGameId) || TextUtils.equals(
                                            findGameById.gameId,
                                            data.firstDownloadGameId
                                        )
                                    ) {
                                        this@HomeGameFragment.launchGame(findGameById)
                                    }
                                    return
                                }
                            }
                        }
                    }
                }
                android.util.Log.d(
                    "TAG",
                    "downloadSuccess: 下载完成" + gameId + ",但是由于在直播间内或者充值页或者聊天也，不直接跳转"
                )
                this@HomeGameFragment.clearPendingGame(gameId)
            }
        }
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener)
        // The click handler is wrapped in ThrottledClickListener so repeated taps don't send
        // several random-game requests.
        randomGameEnabled =
            ControlConfigManager.getInstance().isOpen("gameTabRandomGmame")
        if (randomGameEnabled) {
            binding?.randomGameContainer?.setOnClickListener(object : ThrottledClickListener(
                View.OnClickListener { v: View? ->
                    this.onRandomGameClick(v)
                }) {
            })
        }
    }

    /**
     * Asks the server for a random game, passing the last launched game id, then runs the room
     * check and launch flow for it.
     */
    private fun onRandomGameClick(v: View?) {
        val currentGame = AppState.currentGame
        // If the pending game is still downloading, the user sees the downloading toast instead of
        // a new random pick.
        if (currentGame != null && HomeGameDownloadManager.getInstance()
                .isDownloading(currentGame.version, currentGame.gameId)
        ) {
            ToastUtils.makeText(
                this.context,
                R.string.game_download,
                0
            ).show()
            return
        }
        // Returns quietly with no network.
        if (!NetworkUtils.checkNetwork()) {
            return
        }
        ConfigClient.getInstance().randomGame(AppState.lastDeepLink)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<RandomGameRsp>() {
                override fun onResponseSucceed(t: RandomGameRsp?) {
                    super.onResponseSucceed(t)
                    // A null response or an empty game id does nothing, leaving
                    // AppState.currentGame unchanged.
                    val gameId = if (t != null) t.gameId else null
                    if (!TextUtils.isEmpty(gameId)) {
                        val info =
                            HomeGameDownloadManager.getInstance().findGameById(gameId)
                        AppState.currentGame = info
                        this@HomeGameFragment.checkGameRoom(info)
                    }
                }

                override fun onResponseFailed(errorCode: Int, errorMessage: String?) {
                    super.onResponseFailed(errorCode, errorMessage)
                }
            })
    }

    /**
     * Asks the server about the game's room. If the server reports a newer version that is not
     * installed, the game bean is updated in place and that version is downloaded; otherwise the
     * game is launched.
     */
    private fun checkGameRoom(gameInfo: GameInfoBean?) {
        if (gameInfo != null) {
            interactionPresenter?.onCheckGameRoom(
                gameInfo.gameId,
                0L,
                object : OnTorreNorClickListener {
                    override fun onGameCheckRoom(checkGameRoomRsp: CheckGameRoomRsp?) {
                        // Only a strictly higher server version triggers an update. Example: local
                        // 3 and server 4 updates the bean; local 4 and server 4 launches directly.
                        if (checkGameRoomRsp != null && gameInfo.version < checkGameRoomRsp.version) {
                            gameInfo.version = checkGameRoomRsp.version
                            gameInfo.zipUrl = checkGameRoomRsp.zipUrl
                            if (!HomeGameDownloadManager.getInstance()
                                    .isGameInstalled(
                                        checkGameRoomRsp.version,
                                        gameInfo.gameId
                                    )
                            ) {
                                val downloadGameKey =
                                    HomeGameDownloadManager.getInstance().buildGameKey(
                                        gameInfo.version,
                                        gameInfo.gameId
                                    )
                                // Marked as downloading before the download starts, so launchGame
                                // and onRandomGameClick see it as in progress.
                                HomeGameDownloadManager.getInstance()
                                    .markDownloading(gameInfo.version, gameInfo.gameId)
                                HomeGameDownloadManager.getInstance().downloadGame(
                                    downloadGameKey,
                                    gameInfo.gameId,
                                    gameInfo.zipUrl,
                                    gameInfo.version
                                )
                                return
                            }
                        }
                        // Also reached when the newer version is already installed; launchGame
                        // then finds that version installed and opens it.
                        this@HomeGameFragment.launchGame(gameInfo)
                    }
                })
        }
    }

    /**
     * Same flow as checkGameRoom, but it looks the game up by id among the adapter's featured
     * games. It also pushes a newer version to the download manager and shows the downloading
     * toast.
     */
    private fun checkGameRoomById(gameId: String) {
        // Does nothing until update has created an adapter manager.
        val manager = adapterManager ?: return
        val featuredGames = manager.featuredGames
        if (featuredGames == null) {
            return
        }
        var targetGame: GameInfoBean? = null
        for (item in featuredGames) {
            if (item.gameId == gameId) {
                targetGame = item
                break
            }
        }
        if (targetGame == null) {
            return
        }
        val selectedGame = targetGame
        interactionPresenter?.onCheckGameRoom(
            targetGame.gameId,
            0L,
            object : OnTorreNorClickListener {
                public override fun onGameCheckRoom(checkGameRoomRsp: CheckGameRoomRsp?) {
                    if (checkGameRoomRsp != null && selectedGame.version < checkGameRoomRsp.version) {
                        selectedGame.version = checkGameRoomRsp.version
                        selectedGame.zipUrl = checkGameRoomRsp.zipUrl
                        // Records the new version and zip URL on the manager, so lookups elsewhere
                        // see the same version as this bean.
                        HomeGameDownloadManager.getInstance()
                            .updateGameVersion(
                                selectedGame.gameId,
                                selectedGame.version,
                                selectedGame.zipUrl
                            )
                        if (!HomeGameDownloadManager.getInstance()
                                .isGameInstalled(
                                    checkGameRoomRsp.version,
                                    selectedGame.gameId
                                )
                        ) {
                            val downloadGameKey =
                                HomeGameDownloadManager.getInstance().buildGameKey(
                                    selectedGame.version,
                                    selectedGame.gameId
                                )
                            HomeGameDownloadManager.getInstance()
                                .markDownloading(selectedGame.version, selectedGame.gameId)
                            HomeGameDownloadManager.getInstance().downloadGame(
                                downloadGameKey,
                                selectedGame.gameId,
                                selectedGame.zipUrl,
                                selectedGame.version
                            )
                            ToastUtils.makeText(
                                context,
                                R.string.game_download,
                                0
                            ).show()
                            return
                        }
                    }
                    launchGame(selectedGame)
                }
            })
    }

    /**
     * Opens an installed game, shows a toast if the game is already downloading, or otherwise
     * starts the download. It does nothing without a game or an attached context.
     */
    private fun launchGame(gameInfo: GameInfoBean?) {
        if (gameInfo == null) {
            return
        }
        if (getContext() == null) {
            return
        }
        // Installed state is checked for this exact version, so a bean raised to a newer version
        // by the room check needs that newer version on disk.
        if (HomeGameDownloadManager.getInstance()
                .isGameInstalled(gameInfo.version, gameInfo.gameId)
        ) {
            val gameUrl = HomeGameDownloadManager.getInstance()
                .getGameUrl(gameInfo.gameId, gameInfo.version)
            val bundle = Bundle()
            // The game bean is passed in its string form under "gameInfo", with fixed launch
            // flags.
            bundle.putString("gameInfo", gameInfo.toString())
            bundle.putInt("pos", 5)
            bundle.putBoolean("isFromChat", false)
            bundle.putBoolean("isFullScreen", true)
            val args = BaseMeCocosFragment.buildGameBundle(
                gameUrl,
                MeCatRunJSBridge::class.java.name,
                "AppService",
                bundle
            )
            val gameFragmentClass =
                GameFragmentHelper.getFragmentClassName(gameInfo.gameType)
            // direction 0 opens the landscape wrapper; any other value opens the portrait game
            // activity. Both use the application context.
            if (gameInfo.direction == 0) {
                IntentUtil.startLandscapeWrapper(
                    StreamingApplication.getInstance2(),
                    gameFragmentClass, args, true
                )
            } else {
                IntentUtil.startPortraitGame(
                    StreamingApplication.getInstance2(),
                    gameFragmentClass, args, true
                )
            }
            val gameId = gameInfo.gameId
            // The launched id is remembered and sent with the next random-game request.
            AppState.lastDeepLink = gameId
            clearPendingGame(gameId)
            return
        }
        if (HomeGameDownloadManager.getInstance()
                .isDownloading(gameInfo.version, gameInfo.gameId)
        ) {
            ToastUtils.makeText(
                this.context,
                R.string.game_download,
                0
            ).show()
            return
        }
        // Marks the game as downloading and starts the download; the notice to the dispatcher lets
        // list items that are listening show the start.
        val downloadGameKey = HomeGameDownloadManager.getInstance().buildGameKey(
            gameInfo.version,
            gameInfo.gameId
        )
        HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
        HomeGameDownloadManager.getInstance().downloadGameIn(
            downloadGameKey,
            gameInfo.gameId,
            gameInfo.zipUrl,
            gameInfo.version,
            true
        )
        HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
        if (getContext() != null) {
            ToastUtils.makeText(
                this.context,
                R.string.game_download,
                0
            ).show()
        }
    }

    /**
     * Builds a new GameAdapterManager on every update and gives it the full list. A null list
     * leaves the current adapter in place, and any exception while building is caught and logged.
     */
    private fun update(info: NewHomeGameInfo) {
        val list = info.list
        if (list != null) {
            try {
                var manager: GameAdapterManager? = null
                val recyclerView = binding?.gameRecycleView
                if (recyclerView != null) {
                    // requireActivity throws if the fragment is detached; the catch below turns
                    // that into a logged no-op.
                    manager = GameAdapterManager(
                        this.requireActivity(),
                        recyclerView,
                        info.curValidGameIds
                    )
                }
                adapterManager = manager
                manager?.refresh(list)
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
    }

    /**
     * Without a network connection it shows a long toast; otherwise it opens GameDownActivity in
     * landscape and passes the event along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerGameEvent(event: FruitGameEvent?) {
        if (!UiUtil.isNetworkConnected()) {
            ToastUtils.makeText(
                this.context,
                this.getString(R.string.network_connection_failed), 1
            )
                .show()
            return
        } else {
            val intent = Intent(
                this.activity,
                GameDownActivity::class.java
            )
            intent.putExtra("activity_landscape", true)
            intent.putExtra("FruitGameEvent", event)
            requireActivity().startActivity(intent)
        }
    }

    /**
     * A non-zero value is matched as a game id among the adapter's featured games and opened
     * through checkGameRoom. Zero falls back to pendingGameId through checkGameRoomById.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerInteractionGameEvent(event: IntHolderI) {
        val isConnected = UiUtil.isNetworkConnected()
        if (!isConnected) {
            ToastUtils.makeText(
                this.context,
                this.getString(R.string.network_connection_failed), 1
            )
                .show()
            return
        } else {
            if (event.value != 0) {
                if (this.adapterManager != null) {
                    val games = adapterManager?.featuredGames
                    if (games != null && !games.isEmpty()) {
                        var targetGame: GameInfoBean? = null
                        val it: Iterator<GameInfoBean> =
                            games.iterator()
                        while (it.hasNext()) {
                            val bean = it.next()
                            // The int is compared as its decimal string, so event 12 matches only
                            // gameId "12".
                            if (bean.gameId == event.value.toString()) {
                                targetGame = bean
                                break
                            }
                        }
                        if (targetGame != null) {
                            checkGameRoom(targetGame)
                        }
                        // Returns whether or not a match was found; an unknown id does nothing.
                        return
                    }
                }
            } else {
                val gameId = pendingGameId
                if (gameId != null) {
                    checkGameRoomById(gameId)
                }
                return
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, reportGameName: String?, layoutType: Int): HomeGameFragment {
            val fragment = HomeGameFragment()
            fragment.setGameTitle(title)
            fragment.reportGame(reportGameName)
            fragment.setLayoutMode(layoutType)
            return fragment
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    fun setGameTitle(title: String?) {
        this.title = title
    }

    private fun reportGame(reportGameName: String?) {
        GameFragmentHelper.selectedGameName = reportGameName
    }

    private fun setLayoutMode(layoutType: Int) {
        layoutMode = layoutType
    }

    /**
     * Run once in onViewCreated; the 55dp bottom padding keeps the last items clear of whatever
     * overlaps the bottom in layout mode 1.
     */
    private fun updateListPadding() {
        if (layoutMode == 1) {
            binding?.gameRecycleView?.setPadding(
                0,
                0,
                0,
                DisplayUtil.dpToPx(55f)
            )
        } else {
            binding?.gameRecycleView?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Switches between the empty state and the game list, doing nothing while the binding is
     * absent.
     */
    private fun switchEmptyView(show: Boolean) {
        if (binding == null) {
            return
        }
        val emptyView = binding!!.layoutEmptyState
        if (emptyView == null) {
            return
        }
        if (show) {
            emptyView.visibility = View.VISIBLE
            binding!!.layoutGameScrollview!!.visibility = View.GONE
            return
        } else if (binding!!.layoutGameScrollview!!.visibility != View.VISIBLE) {
            emptyView.visibility = View.GONE
            binding!!.layoutGameScrollview!!.visibility = View.VISIBLE
        }
    }
}
