/*
 * Builds a bottom dialog for a live room that lists fixed tools, operational activities and games,
 * choosing entries by room type, by anchor or audience role and by flags the caller sets
 * beforehand. Callers configure it through the setters, then onCreate subscribes to unread-message
 * events and onViewCreated fills the fixed tool grid and asks BottomOperatePresenter for server
 * content, showing a loading indicator meanwhile. The presenter answers through viewCallBack,
 * whose getBottomOperate leads to renderOperate, which fills the game grid and the other-tools
 * grid and hooks into HomeGameDownloadManager for download progress. Taps on fixed tools go
 * through defaultItemClickListener to the caller's item listener, and taps on operational entries
 * go through defaultOperateClickListener to openOperate; most taps dismiss the dialog. onDismiss
 * releases the event subscription, presenter, pending runnable and download listener.
 */
package chat.meme.inke.operate_activity.room_view.bottom

import agent.AgentManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.IntHolderD
import chat.meme.inke.StreamingApplication
import chat.meme.inke.bean.LiveRoomActBean
import chat.meme.inke.beauty.BeautyController
import chat.meme.inke.groupchat.GroupChatManager
import chat.meme.inke.groupchat.model.ChatRoomVM
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.home.game.bean.InteractionListInfo
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.im.live.LiveRoomIMActivity
import chat.meme.inke.live.bottom.BottomViewStatusVM
import chat.meme.inke.live.core.vm.CloudControlVM
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.manager.wheel.LuckyWheelView.ShareInfo2
import chat.meme.inke.operate_activity.bean.BottomOperateResponse
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.JsonUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest
import event.LiveEvents
import app.download3.HomeGameDownloadManager
import `fun`.FunItem
import app.room.operate.RoomBottomOperateManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.config.AppState.FlagMatchers as RoomTypeUtils
import app.rtc.RtcManager
import app.tourist.TouristManager
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import party.video.control.PartyVideoManager
import app.view3.ViewUtils
import java.util.concurrent.ConcurrentHashMap
import callback.PermissionCallback as BasePermissionCallback

class RoomOperateBottomDialog : NoNavigationBarDialogFragment() {

    companion object {

        /**
         * Guests blocked by TouristManager stop here without opening anything. Otherwise the
         * per-user lastOpenGameTime in the room_sp_operate store is rewritten only when it is
         * unset or older than six hours (6*60*60*1000 = 21,600,000 ms). The entry is opened either
         * way, so the timestamp does not gate opening.
         */
        private fun checkAndOpenGame(dialog: RoomOperateBottomDialog, code: LiveRoomJumpType, bean: LiveRoomActBean) {
            if (TouristManager.getInstance().blockGuestOperation(dialog.context)) return
            val lastOpenGameTime = PreferenceStore2.getInstance("room_sp_operate").getLong("${UserManager.getUid()}lastOpenGameTime")
            if (lastOpenGameTime <= 0 || (System.currentTimeMillis() - lastOpenGameTime) > 6 * 60 * 60 * 1000) {
                PreferenceStore2.getInstance("room_sp_operate").putLong("${UserManager.getUid()}lastOpenGameTime", System.currentTimeMillis())
            }
            dialog.openOperate(code, bean)
        }
    }

    private var liveId: String? = null
    private var presenter: BottomOperatePresenter? = null

    /**
     * Caller-supplied listener; defaultItemClickListener forwards to it, and onDismiss clears it.
     */
    private var itemClickListener: OnBottomItemClickListener? = null // 普通操作监听器

    /**
     * Caller-supplied listener; openOperate forwards to it and marks red points only when it is
     * set.
     */
    private var operateClickListener: OnBottomOperateClickListener? = null //运营活动操作监听器

    private var contentView: View? = null//整体内容区域
    private var bottomToolsGroup: View? = null//显示整体游戏列表+其他 内容区域
    private var gameGroup: View? = null//游戏列表内容区域
    private var loadingText: TextView? = null//加载文字
    private var loadingProgress: ProgressBar? = null//加载进度条

    private var gameTitleView: TextView? = null//标题
    private var topRecyclerView: RecyclerView? = null//常规功能区域
    private var gameRecyclerView: RecyclerView? = null//游戏功能区域
    private var otherToolRecyclerView: RecyclerView? = null//其它功能区域

    /**
     * isAnchor and isPreview are read in onCreate for event registration, so setDialogConfig must
     * run before the fragment is created.
     */
    private var isAnchor = false//自己是否是主播身份
    private var anchorUid: Long = 0//主播Id
    private var isPreview = false//是否是预览模式


    private var liveRoomId: Long = 0//房间Id
    private var roomType = 0//房间类型
    private var hasLetter = false//是否显示信件
    private var isPaidRoom = false//付费房标识
    private var isKtvRoom = false//是否是ktv房间标识
    private var hasWishing = false//是否展示许愿瓶
    private var supportsDefinition = false//是否支持清晰度设置


    private var minLevel = 0//等级限制观看
    private var cloudControlVM: CloudControlVM? = null//云控的VM
    private var hasPipFeature = false//是否支持小窗模式
    private var isRecordingEnabled = false
    private var agentManager: AgentManager? = null
    private var wheelInfo: ShareInfo2? = null// 大转盘信息
    private var isStickerBlocked = false //是否禁用贴纸功能
    private var isCodeRoom = false//是否是密码房


    private var funAdapter: BottomOperateFunAdapter? = null// 常规区域适配器
    private var hybridAdapter: BottomHybridOperateAdapter? = null //"其它"区域功能RV的适配器
    private var gameAdapter: BottomOperateAdapter? = null //游戏区域适配器

    private var gameDownloadListener: HomeGameDownloadListener? = null /*游戏下载逻辑*/
    /**
     * Keyed by game id. Download callbacks act on a game only when its id is present here with a
     * value of 0 or more. It is filled by HomeGameDownloadManager.indexInteractions during
     * renderOperate.
     */
    private val downloadStates = ConcurrentHashMap<String, Int>() //游戏下载状态
    /**
     * Rebuilt on every renderOperate: it is cleared, then filled by collectInteractions. It may
     * hold nulls for entries whose extension is empty.
     */
    private val interactionList = mutableListOf<InteractionListInfo?>() //金币游戏与自助游戏中的互动游戏信息

    /**
     * Deferred render posted to the main handler on the delayed path of getBottomOperate;
     * onDismiss removes it so it cannot run after dismissal.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Elapsed-realtime stamp taken just before the content request in onViewCreated, used by the
     * timing check in getBottomOperate.
     */
    private var lastOpenTime: Long = 0L

    /**
     * Kept so PermissionCallback.onDenied can ask again through the same request object.
     */
    private var permissionHelper: LegacyPermissionRequest? = null

    /**
     * Activity-scoped model read by bindGameList to decide which game to highlight.
     */
    private var vmStatus: BottomViewStatusVM? = null


    /**
     * Shows or hides the progress bar and loading text together; GONE means they take no space
     * once content arrives.
     */
    private fun showLoading(show: Boolean) {
        ViewUtils.setVisibilityAll(if (show) View.VISIBLE else View.GONE, loadingProgress, loadingText)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_operate, container, false)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_bottom_operate, container, false)
    }

    /**
     * Only audience members outside preview register. The isRegistered check avoids EventBus's
     * error on a second registration, and any exception is printed and swallowed.
     */
    private fun registerEventBus() {
        if (!isAnchor && !isPreview) {
            try {
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same isAnchor/isPreview condition as registerEventBus, so the flags must not change
     * between showing and dismissing or a registration could be left behind.
     */
    private fun unregisterEventBus() {
        if (!isAnchor && !isPreview) {
            try {
                if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.contentView)
        bottomToolsGroup = view.findViewById(R.id.bottomToolsGroup)
        gameGroup = view.findViewById(R.id.gameGroup)
        loadingText = view.findViewById(R.id.gift_loading_tv)
        loadingProgress = view.findViewById(R.id.gift_loading_pb)
        gameTitleView = view.findViewById(R.id.gameTitleView)
        topRecyclerView = view.findViewById(R.id.topRecyclerView)
        gameRecyclerView = view.findViewById(R.id.gameRecyclerView)
        otherToolRecyclerView = view.findViewById(R.id.otherToolRecyclerView)
        activity?.let {
            // Scoped to the activity, so the dialog shares the BottomViewStatusVM instance used
            // elsewhere on that screen.
            vmStatus = ViewModelProvider(it).get(BottomViewStatusVM::class.java)
        }
        //整体容器
        contentView?.setOnClickListener {
            //nothing to do
        }
        // The tool area stays invisible but keeps its space until renderOperate shows it with the
        // server response.
        bottomToolsGroup?.visibility = View.INVISIBLE

        //进度条
        loadingText?.setTextColor(Color.WHITE)

        // A presenter is created per view and released in onDismiss; its results arrive through
        // viewCallBack.
        presenter = BottomOperatePresenter()
        presenter?.setViewCallBack(viewCallBack)

        // In preview mode no layout managers or decorations are set here. setupCommonTools and
        // setupOtherTools still give the top and other grids a five-column layout, but the game
        // grid gets none.
        if (!isPreview) {
            //常规列表区域
            topRecyclerView?.layoutManager = GridLayoutManager(context, 5)
            //游戏列表区域
            gameRecyclerView?.layoutManager = GridLayoutManager(context, 5)
            //其他列表区域
            otherToolRecyclerView?.layoutManager = GridLayoutManager(context, 5)

            //列表间分割线统一设置
            val decoration = BottomOperateItemDecoration(
                    DisplayUtil.dpToPx(0f),
                    DisplayUtil.dpToPx(16f)
            )
            // One shared decoration instance is added to the other-tools and top grids only; the
            // game grid has none.
            otherToolRecyclerView?.addItemDecoration(decoration)
            topRecyclerView?.addItemDecoration(decoration)
        }


        // Built from the configuration flags before any server data, so the fixed tools appear
        // while loading is still shown.
        setupCommonTools()

        if (hasLetter) {
            // Letter state is checked once at start; later changes arrive through
            // onMsgUnreadChange.
            presenter?.doCheckLetterMsg()
        }

        showLoading(true)
        // Recorded right before the request so getBottomOperate can measure how long the response
        // took.
        lastOpenTime = SystemClock.elapsedRealtime()

        presenter?.getBottomOperateContent(liveRoomId, anchorUid, roomType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before views exist, so the flags it checks must already be set.
        registerEventBus()
    }

    /**
     * Teardown runs in this order: event subscription, base dismissal, any pending delayed render,
     * presenter subscriptions, listener reference, then the download listener. All steps share one
     * try, so an exception skips the remaining steps and is only printed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            unregisterEventBus()
            super.onDismiss(dialog)
            pendingRunnable?.let {
                StreamingApplication.mainHandler.removeCallbacks(it)
            }
            presenter?.unsubscribeAll()
            presenter = null
            itemClickListener = null
            gameDownloadListener?.let {
                HomeGameDownloadManager.getInstance().removeDownloadListener(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 接收消息提醒
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgUnreadChange(unreadChangEvent: LiveEvents.MsgUnreadChangeEvent?) {
        // Re-queries letter state on each unread change; the preview check repeats
        // registerEventBus's condition.
        if (hasLetter && !isPreview) {
            presenter?.doCheckLetterMsg()
        }
    }


    /**
     * 底部弹窗主页所有功能区域
     */
    private val viewCallBack = object : IBottomOperateService.IViewCallBack {
        // Wish task results are ignored by this dialog.
        override fun callBackWishTask(gemNum: Int) {
        }

        // When hasLetter is set, setupCommonTools adds the letter item first, so showFirstRedPoint
        // targets it. A false redTagShow never clears an existing dot here.
        override fun callBackLetter(redTagShow: Boolean) {
            if (hasLetter) {
                if (funAdapter != null && redTagShow) {
                    funAdapter?.showFirstRedPoint()
                }
            }
        }

        //常规区域
        override fun getBottomOperate(response: BottomOperateResponse) {
            // Only on the device model "OPPO R9s" is a response arriving within 500 ms of
            // lastOpenTime deferred. Example: a response after 200 ms gives timeDiff 200, so
            // renderOperate is posted with a 200 ms delay; after 700 ms it runs at once. All other
            // models render immediately.
            if (TextUtils.equals(Build.MODEL, "OPPO R9s")) {
                val timeDiff = SystemClock.elapsedRealtime() - lastOpenTime
                if (timeDiff >= 500) {
                    renderOperate(response)
                } else {
                    pendingRunnable = Runnable {
                        renderOperate(response)
                    }
                    // Stored in pendingRunnable so onDismiss can cancel it.
                    StreamingApplication.mainHandler?.postDelayed(pendingRunnable!!, timeDiff)
                }
            } else {
                renderOperate(response)
            }
        }
    }

    /**
     * 填充底部弹窗【常规】功能区域
     */
    private fun setupCommonTools() {
        // The third FunItem argument is the action id later passed to
        // defaultItemClickListener.onItemClick, and the same id is reused for the same action
        // across branches; for example, 10 is always the audience list. The order of adds is the
        // display order in the five-column grid.
        val data = mutableListOf<FunItem>()
        val isType64 = RoomTypeUtils.isType64(roomType)
        val isType2Group = RoomTypeUtils.isType2Group(roomType)
        // The letter entry comes first for anchors and audience alike, which callBackLetter relies
        // on.
        if (hasLetter) {
            val sourse = getString(R.string.show_more_msg)
            data.add(FunItem(R.drawable.live_pop_btn_broadcaster_letter, sourse, 1))
        }

        //观众和主播展示的内容不同
        if (!isAnchor) {

            /** 常规功能区域 **/

            //每日任务
            if (ControlConfigManager.getInstance().isOpen("MyTask")) {
                // Shown only when the "MyTask" switch in ControlConfigManager is open.
                val source = getString(R.string.show_more_tast)
                data.add(FunItem(R.drawable.live_pop_btn_broadcaster_task, source, 2))
            }
            // 截屏分享
            val screenshot = getString(R.string.screen_shot)
            data.add(FunItem(R.drawable.icon_live_more_common_tools_screenshot, screenshot, 15))

            // 观众列表
            val audience = getString(R.string.audience_list)
            data.add(FunItem(R.drawable.icon_live_more_common_tools_audience_list, audience, 10))

            //清晰度切换
            if (supportsDefinition && (isType64 || isType2Group)) {
                val src = getString(R.string.live_use_definition_title)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_quality, src, 20))
            }

            // 房间分享
            if (RoomTypeUtils.isType8(roomType) || RoomTypeUtils.isType128(roomType) || RoomTypeUtils.isType4096Group(roomType)) {
                val share = getString(R.string.share)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_share, share, 7))
            }

            // 嘉宾可使用美颜和摄像头
            if (activity != null && RoomTypeUtils.isType4096Group(roomType)) {
                // Guest status comes from the activity-scoped ChatRoomVM, and a missing value
                // counts as not a guest. Guests get beauty (4) and camera (5) like an anchor.
                val isGuest = ViewModelProvider(requireActivity()).get(ChatRoomVM::class.java)
                        .getPartyLiveRoomData()?.value?.isGuest ?: false
                if (isGuest) {
                    val beauty = getString(R.string.beautify)
                    data.add(FunItem(R.drawable.icon_live_more_common_tools_beautify, beauty, 4))
                    val camera = getString(R.string.turncamera)
                    data.add(FunItem(R.drawable.icon_live_more_common_tools_camera, camera, 5))
                }
            }
        } else {
            //主播身份
            if (RoomTypeUtils.isType64(roomType)) {
                // 美颜
                val name2 = getString(R.string.beautify)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_beautify, name2, 4))
                //关闭摄像头
                val name5 = getString(R.string.turncamera)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_camera, name5, 5))

                //音效显示
                if (ControlConfigManager.getInstance().isOpen("SoundEffects")) {
                    val name6 = getString(R.string.chatroom_anchor_soundEffect)
                    data.add(FunItem(R.drawable.icon_live_more_common_tools_sound_effect, name6, 18))
                }
                // 观众列表
                val name7 = getString(R.string.audience_list)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_audience_list, name7, 10))
            } else if (RoomTypeUtils.isType4096Group(roomType)) {

                // 美颜
                val name2 = getString(R.string.beautify)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_beautify, name2, 4))

                //关闭摄像头
                val name5 = getString(R.string.turncamera)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_camera, name5, 5))

                //音效显示
                if (ControlConfigManager.getInstance().isOpen("SoundEffects")) {
                    val name6 = getString(R.string.chatroom_anchor_soundEffect)
                    data.add(FunItem(R.drawable.icon_live_more_common_tools_sound_effect, name6, 18))
                }
                // 观众列表
                val name7 = getString(R.string.audience_list)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_audience_list, name7, 10))

                //截图
                val name9 = getString(R.string.screen_shot)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_screenshot, name9, 15))

                // 房间分享
                val name10 = getString(R.string.share)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_share, name10, 7))
            } else if (RoomTypeUtils.isType8(roomType) || RoomTypeUtils.isType128(roomType) || RoomTypeUtils.isType1Or2(roomType)) {

                // 房间分享
                val name10 = getString(R.string.share)
                // Branches are tested in order, so a room type matching isType64 or
                // isType4096Group never reaches this one even if it also matches these checks.
                data.add(FunItem(R.drawable.icon_live_more_common_tools_share, name10, 7))

                //截图
                val name9 = getString(R.string.screen_shot)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_screenshot, name9, 15))

                // 观众列表
                val name7 = getString(R.string.audience_list)
                data.add(FunItem(R.drawable.icon_live_more_common_tools_audience_list, name7, 10))

                //音效显示
                if (ControlConfigManager.getInstance().isOpen("SoundEffects")) {
                    val name6 = getString(R.string.chatroom_anchor_soundEffect)
                    data.add(FunItem(R.drawable.icon_live_more_common_tools_sound_effect, name6, 18))
                }
            }
        }

        //常规功能区域赋值
        topRecyclerView?.layoutManager = GridLayoutManager(context, 5)
        // Replaces the adapter outright; funAdapter is kept so callBackLetter can set the red dot.
        funAdapter = BottomOperateFunAdapter(data, defaultItemClickListener)
        topRecyclerView?.adapter = funAdapter
    }

    // 获取游戏列表数据项，并判断是否需要显示“更多游戏”红点
    private fun buildGameList(response: BottomOperateResponse?): List<LiveRoomActBean>? {
        // A null response gives null, which bindGameList treats like an empty list and hides the
        // game group.
        response ?: return null

        // 过滤金币游戏和自助游戏
        val srcCoin = RoomBottomOperateManager.getInstance().filterActivities(response.coinGame)
        // Both lists are filtered, but self games only feed the red-point check below and are
        // never displayed by this method.
        val selfGames = RoomBottomOperateManager.getInstance().filterActivities(response.selfGame)
        val list = mutableListOf<LiveRoomActBean>()
        // Merged list with coin games first; it exists only for the more-games red point.
        val games = mutableListOf<LiveRoomActBean?>().apply {
            addAll(0, srcCoin)
            addAll(size, selfGames)
        }

        // 判断是否需要显示“更多游戏”红点
        val showMoreRedPoint = games.any { game ->
            game != null && RoomBottomOperateManager.getInstance().shouldShowRedPoint(game.redTime, "${game.id}")
        }

        when {
            // 主播身份且为 isType8 房间，最多显示 4 个金币游戏
            isAnchor && RoomTypeUtils.isType8(roomType) -> {
                // Both branches cap at four coin games. An anchor in an isType8 room with no coin
                // games gets an empty list here, skips the more item and returns an empty list;
                // any other caller with no coin games gets null. bindGameList hides the group in
                // both cases.
                list.addAll(if (srcCoin.size >= 4) srcCoin.subList(0, 4) else srcCoin)
            }

            // 其他情况：金币游戏非空时最多显示 4 个
            srcCoin.isNotEmpty() -> {
                // Example: six coin games give the first four plus the more item, which is five
                // entries, one full row of the five-column grid.
                list.addAll(if (srcCoin.size >= 4) srcCoin.subList(0, 4) else srcCoin)
            }

            // 如果金币游戏列表为空，直接返回 null
            else -> return null
        }

        // 如果列表不为空，添加“更多游戏”按钮
        if (list.isNotEmpty()) {
            // Synthetic entry identified by code "code_more_game"; its red flag comes from
            // showMoreRedPoint.
            val moreGame = LiveRoomActBean().apply {
                code = "code_more_game"
                name = getString(R.string.interactive_moregame)
                isHasRed = showMoreRedPoint
            }
            list.add(moreGame)
        }


        return list
    }

    private fun bindGameList(
            data: List<LiveRoomActBean>?,
            recyclerView: RecyclerView,
            adapter: BottomOperateAdapter,
    ) {
        // Null or empty data hides the whole game group and leaves the adapter unattached.
        if (data.isNullOrEmpty()) {
            gameGroup?.visibility = View.GONE
            return
        } else {
            gameGroup?.visibility = View.VISIBLE
        }
        // The adapter gets the room context (anchor, room id, type, wheel info) before it is
        // attached.
        adapter.setData(data, anchorUid, liveRoomId, roomType, wheelInfo)
        recyclerView.adapter = adapter

        // If the shared status model currently reports a visible item, its actId is highlighted in
        // the grid.
        if (vmStatus?.modelLiveData != null) {
            vmStatus?.modelLiveData?.value?.let { viewModel ->
                if (viewModel.visibility == View.VISIBLE) {
                    adapter.setHighlightId(viewModel.actId)
                }
            }
        }
    }

    //游戏区域
    private fun renderOperate(response: BottomOperateResponse?) {

        // 数据处理
        showLoading(false)
        // The raw response, even a null one, is handed to HomeGameDownloadManager before the null
        // check; the loading indicator is hidden in either case.
        HomeGameDownloadManager.getInstance().setBottomOperate(response)

        response ?: return
        // Cleared before refilling so repeated responses don't pile up entries.
        interactionList.clear()

        bottomToolsGroup?.visibility = View.VISIBLE

        //获取所有游戏列表数据
        gameAdapter = BottomOperateAdapter(isAnchor, defaultOperateClickListener, agentManager)
        // A new adapter is made per response. The download listener refers to the gameAdapter
        // field, so it always updates the latest adapter.
        val gameData = buildGameList(response)
        bindGameList(gameData, gameRecyclerView!!, gameAdapter!!)
        //收集互动游戏信息
        collectInteractions(response.coinGame)
        collectInteractions(response.selfGame)

        // downloadStates is indexed from the interactions just collected, and only then is the
        // listener re-registered, so callbacks check against current ids.
        HomeGameDownloadManager.getInstance().indexInteractions(downloadStates, interactionList)
        registerDownloadListener()

        // 其它功能区域渲染
        setupOtherTools(RoomBottomOperateManager.getInstance().filterActivities(response.others))

    }

    /**
     * Picks ROOM_MEME_GAME entries and parses each extension twice: once into the returned list
     * and once into the shared interactionList. Entries with an empty extension add null to both.
     */
    private fun collectInteractions(src: ArrayList<LiveRoomActBean>): List<InteractionListInfo?> {
        val result = mutableListOf<InteractionListInfo?>()
        for (it in src) {
            if (it.activityCode() == LiveRoomJumpType.ROOM_MEME_GAME) {
                result.add(parseInteraction(it.extension))
                interactionList.add(parseInteraction(it.extension))
            }
        }
        return result
    }


    /**
     * Server entries come first, in their filtered order, as FunItems wrapping the bean with icon
     * and id -1. A GAMESPREAD entry is held back and appended last with a local icon and label; if
     * several exist, only the last one is kept.
     */
    private fun setupOtherTools(data: List<LiveRoomActBean>?) {
        val list = mutableListOf<FunItem>()
        var beGameBean: LiveRoomActBean? = null
        if (data != null) {
            for (it in data) {
                if (it.activityCode() == LiveRoomJumpType.GAMESPREAD) {
                    beGameBean = it
                } else {
                    list.add(FunItem(-1, "", -1, it))
                }
            }
        }

        //设置字体大小
        val fontName = getString(R.string.font_fontsize)
        // Font size (id 8) is added for every role and room type.
        list.add(FunItem(R.drawable.icon_live_more_other_tools_font_size, fontName, 8))

        // 主播还是观众的逻辑不同
        if (isAnchor) {
            if (RoomTypeUtils.isType64(roomType)) {

                // 美颜
                val beauty = getString(R.string.beauty_enter)
                val beautyFunItem = FunItem(R.drawable.icon_live_more_other_tools_decorate, beauty, 3)
                // The beauty entry carries a red dot while BeautyController reports one; tapping
                // id 3 clears it.
                if (BeautyController.getInstance().isBeautyRedDotShown) {
                    beautyFunItem.showRedPoint = true
                }
                list.add(beautyFunItem)
                // 贴纸
                if (!isStickerBlocked && !GroupChatManager.getInstance().hasGuestViews()) {
                    val stick = getString(R.string.stickers_en)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_sticker, stick, 6))
                }
                // 口令房间
                if (isCodeRoom) {
                    val coderoom = getString(R.string.coderoom_liveroom)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_password, coderoom, 11))
                }
            } else if (RoomTypeUtils.isType4096Group(roomType)) {
                if (isCodeRoom) {
                    val coderoom = getString(R.string.coderoom_liveroom)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_password, coderoom, 11))
                }
            } else if (RoomTypeUtils.isType8(roomType)) {

                // KTV麦位
                if (isKtvRoom) {
                    val ktv = getString(R.string.ktv_area_play)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_play, ktv, 21))
                }

                // 表情互动
                if (ControlConfigManager.getInstance().isOpen("ChatRoomEmoji")) {
                    val meme = getString(R.string.partyroom_meme)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_meme, meme, 17))
                }

                // 更改背景
                val background = getString(R.string.background)
                list.add(FunItem(R.drawable.icon_live_more_other_tools_background, background, 13))
                // 口令房间
                if (isCodeRoom) {
                    val coderoom = getString(R.string.coderoom_liveroom)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_password, coderoom, 11))
                }
            } else if (RoomTypeUtils.isType128(roomType)) {

                // 更改背景
                val background = getString(R.string.background)
                list.add(FunItem(R.drawable.icon_live_more_other_tools_background, background, 13))
                // 口令房间
                if (isCodeRoom) {
                    val coderoom = getString(R.string.coderoom_liveroom)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_password, coderoom, 11))
                }
            }

            // 进房门票
            if (ControlConfigManager.getInstance().isOpen("ViewLevelLimit")) {
                // The level ticket entry needs both the "ViewLevelLimit" switch and a positive
                // minLevel from setMinLevel.
                if (minLevel > 0) {
                    val level = BaseApplication.getAppContext().getString(R.string.startlive_filter)
                    list.add(FunItem(R.drawable.icon_live_more_other_tools_level, level, 19))
                }
            }

            //付费房
            if (isPaidRoom) {
                val paid = BaseApplication.getAppContext().getString(R.string.paidroom_title)
                list.add(FunItem(R.drawable.icon_live_more_other_tools_pay, paid, 12))
            }

            //许愿瓶
            if (RoomTypeUtils.isType64(roomType)) {
                if (hasWishing) {
                    // The wish bottle goes to index 3, the fourth cell, when the list already
                    // holds four or more entries, otherwise to the end. Example: with five entries
                    // it becomes the fourth, and the old fourth moves to fifth.
                    if (list.size >= 4) {
                        val wish = BaseApplication.getAppContext().getString(R.string.wishing_title)
                        list.add(3, FunItem(R.drawable.icon_live_more_other_tools_wishes, wish, 22))
                    } else {
                        val wish = BaseApplication.getAppContext().getString(R.string.wishing_title)
                        list.add(FunItem(R.drawable.icon_live_more_other_tools_wishes, wish, 22))
                    }
                }
            }

            //宝箱
            if (cloudControlVM?.isPayloadOpen == true) {
                // Requires the cloud control model's isPayloadOpen to be true; with no model set,
                // the chest is not shown.
                val chest = getString(R.string.treasure_chest)
                list.add(FunItem(R.drawable.icon_live_more_other_tools_treasure_chest, chest, 23))
            }

        } else {
            // 观众
            if (hasPipFeature) {
                // The minimize item shows a red dot until the "KEY_PIP" preference becomes true.
                // The same state is mirrored to RoomBottomOperateManager as 1 or 0, and it is
                // reset to 0 when the feature is unavailable.
                val pipName = getString(R.string.minimize)
                val item = FunItem(R.drawable.icon_live_more_other_tools_minimize, pipName, 16)
                item.showRedPoint = !PreferenceStore2.getInstance("room_sp_operate").getBoolean("KEY_PIP", false)
                val op = if (item.showRedPoint) 1 else 0
                RoomBottomOperateManager.getInstance().putRedPoint("KEY_PIP", op)
                list.add(item)
            } else {
                RoomBottomOperateManager.getInstance().putRedPoint("KEY_PIP", 0)
            }

            // In isType8 rooms, audience guests get the emoji entry (17) when "ChatRoomEmoji" is
            // open.
            if (RoomTypeUtils.isType8(roomType)) {
                // 表情互动
                if (ViewModelProvider(requireActivity()).get(ChatRoomVM::class.java)
                                .getPartyLiveRoomData()?.value?.isGuest == true) {
                    if (ControlConfigManager.getInstance().isOpen("ChatRoomEmoji")) {
                        val meme = getString(R.string.partyroom_meme)
                        list.add(FunItem(R.drawable.icon_bottom_emoji, meme, 17))
                    }
                }
            }

            if (activity != null && RoomTypeUtils.isType4096Group(roomType)) {
                val guestVm = ViewModelProvider(requireActivity()).get(ChatRoomVM::class.java).getPartyLiveRoomData()
                val isGuest = guestVm?.value?.isGuest ?: false

                if (guestVm != null && isGuest) {
                    // Label and icon follow PartyVideoManager's preview state: while previewing
                    // the camera-off entry is shown, otherwise camera-on. Both use id 14, which
                    // starts the camera permission flow.
                    if (PartyVideoManager.getInstance().isPreviewing) {
                        val close = getString(R.string.videoparty_camera_closed)
                        list.add(FunItem(R.drawable.icon_live_more_other_tools_camera_off, close, 14))
                    } else {
                        val open = getString(R.string.videoparty_camera_opened)
                        list.add(FunItem(R.drawable.icon_live_more_other_tools_camera_on, open, 14))
                    }
                }
            }
        }

        if (beGameBean != null) {
            val src = getString(R.string.live_game_data)
            list.add(FunItem(R.drawable.icon_live_more_other_tools_game_data, src, -1, beGameBean))
        }

        otherToolRecyclerView?.layoutManager = GridLayoutManager(context, 5)

        // The hybrid adapter receives both the operate listener and the item listener, plus the
        // same room context as the game adapter.
        hybridAdapter = BottomHybridOperateAdapter(isAnchor, defaultOperateClickListener, defaultItemClickListener, agentManager)
        hybridAdapter?.setData(list, anchorUid, liveRoomId, wheelInfo)

        otherToolRecyclerView?.adapter = hybridAdapter
    }

    /**
     * 解析互动游戏信息
     */
    private fun parseInteraction(extension: String): InteractionListInfo? {
        // An empty extension gives null without parsing; otherwise the JSON is parsed by JsonUtils
        // into InteractionListInfo.
        return if (TextUtils.isEmpty(extension)) null else JsonUtils.fromJsonString(extension, InteractionListInfo::class.java)
    }


    /**
     * The previous listener is removed first, so repeated renders leave at most one listener from
     * this dialog registered.
     */
    private fun registerDownloadListener() {
        if (gameDownloadListener != null) {
            HomeGameDownloadManager.getInstance().removeDownloadListener(gameDownloadListener!!)
        }

        gameDownloadListener = object : HomeGameDownloadListener {
            // Success and failure both clear the manager's downloading mark and hide the adapter's
            // download indicator, but only for ids indexed in downloadStates with a non-negative
            // value.
            override fun downloadSuccess(gameId: String, roomType: Int, isUpdate: Boolean) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(roomType, gameId)
                if (downloadStates.containsKey(gameId) && downloadStates.getValue(gameId) >= 0) {
                    gameAdapter?.setDownloadVisibility(gameId, View.GONE)
                }

            }

            override fun downloadFail(gameId: String, roomType: Int) {
                HomeGameDownloadManager.getInstance().unmarkDownloading(roomType, gameId)
                if (downloadStates.containsKey(gameId) && downloadStates.getValue(gameId) >= 0) {
                    gameAdapter?.setDownloadVisibility(gameId, View.GONE)
                }
            }

            // Progress is forwarded only for indexed ids, and no downloading mark changes here.
            override fun updateDownload(gameId: String, roomType: Int, progress: Int) {
                if (downloadStates.containsKey(gameId) && downloadStates.getValue(gameId) >= 0) {
                    gameAdapter?.updateDownloadProgress(gameId, progress)

                }
            }

        }
        HomeGameDownloadManager.getInstance().addDownloadListener(gameDownloadListener!!)
    }

    /**
     * Must be called before the dialog is created, since onCreate and onViewCreated read these
     * flags.
     */
    fun setDialogConfig(isAnchor: Boolean, roomType: Int, isPreview: Boolean, hasLetter: Boolean, isPaidRoom: Boolean, isKtvRoom: Boolean, hasWishing: Boolean) {
        this.hasLetter = hasLetter
        this.isAnchor = isAnchor
        this.roomType = roomType
        this.isPreview = isPreview
        this.isPaidRoom = isPaidRoom
        this.isKtvRoom = isKtvRoom
        this.hasWishing = hasWishing
    }

    /**
     * userId becomes anchorUid, which is passed to the presenter request and both adapters.
     */
    fun setRoomInfo(liveId: String?, userId: Long, liveRoomId: Long, wheelInfo: ShareInfo2?) {
        this.liveId = liveId
        anchorUid = userId
        this.liveRoomId = liveRoomId
        this.wheelInfo = wheelInfo
    }

    /**
     * Read only when setupOtherTools runs, so a later change does not update a list that is
     * already built.
     */
    fun setCloudControlVM(cloudControlVM: CloudControlVM?) {
        this.cloudControlVM = cloudControlVM
    }

    fun setHasPipFeature(hasPipFeature: Boolean) {
        this.hasPipFeature = hasPipFeature
    }


    fun setSupportsDefinition(supportsDefinition: Boolean) {
        this.supportsDefinition = supportsDefinition
    }

    fun setRecordingEnabled(recordingEnabled: Boolean) {
        isRecordingEnabled = recordingEnabled
    }

    fun setAgentManager(agentManager: AgentManager?) {
        this.agentManager = agentManager
    }

    fun setMinLevel(minLevel: Int) {
        this.minLevel = minLevel
    }

    fun setOperateClickListener(listener: OnBottomOperateClickListener?) {
        operateClickListener = listener
    }

    /**
     * item点击事件监听接口
     */
    private val defaultItemClickListener = object : OnBottomItemClickListener {
        // Returns false when no caller listener is set.
        override fun checkTaskFinish(): Boolean {
            return itemClickListener?.checkTaskFinish() ?: false
        }

        override fun onItemClick(id: Int) {

            // Ids come from the FunItems built in setupCommonTools and setupOtherTools.
            when (id) {
                1 -> {
                    // The letter item (1) opens LiveRoomIMActivity directly. A blocked guest
                    // returns before the dismiss below, so the dialog stays open.
                    if (TouristManager.getInstance().blockGuestOperation(context)) return
                    val nintent = Intent(context, LiveRoomIMActivity::class.java)
                    context?.startActivity(nintent)
                }
                // Task (2) and font size (8) are passed straight through.
                2, 8 -> {
                    itemClickListener?.onItemClick(id)
                }
                3 -> {
                    // Beauty (3) clears the red dot in both BeautyController and the manager's
                    // "BEAUTY" entry before forwarding.
                    if (BeautyController.getInstance().isBeautyRedDotShown) {
                        BeautyController.getInstance().clearRedDot()
                        RoomBottomOperateManager.getInstance().putRedPoint("BEAUTY", 0)
                    }
                    itemClickListener?.onItemClick(id)
                }
                14 -> {
                    // The camera toggle (14) starts a CAMERA permission request and forwards the
                    // click at once. The dialog stays open so PermissionCallback can dismiss it
                    // after a grant.
                    permissionHelper = LegacyPermissionRequest.create().setActivity(requireActivity())
                            .setPermissions("android.permission.CAMERA")
                            .setCallback(PermissionCallback(this@RoomOperateBottomDialog))
                    permissionHelper?.retryRequest()
                    itemClickListener?.onItemClick(id)
                }
                else -> {
                    itemClickListener?.onItemClick(id)
                }
            }

            if (id != 14) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 运营相关点击事件
     */
    private val defaultOperateClickListener: OnBottomOperateClickListener = object : OnBottomOperateClickListener {
        // Every operational tap goes through checkAndOpenGame, which applies the guest block and
        // the timestamp before openOperate.
        override fun onItemClick(code: LiveRoomJumpType, bean: LiveRoomActBean) {
            checkAndOpenGame(this@RoomOperateBottomDialog, code, bean)
        }
    }

    private fun openOperate(code: LiveRoomJumpType, bean: LiveRoomActBean) {
        // The tracking event is sent before any listener check, so it fires even when no listener
        // is set.
        AnalyticsTracker.trackBasicEvent("liveroom_free_game", 0L, RtmRoomManager.getAnchorId(), "" + bean.id, "", 0L, "")
        if (operateClickListener != null) {
            // The red point is marked shown only when a listener exists, redTime is non-empty and
            // the manager still wants it shown.
            if (!TextUtils.isEmpty(bean.redTime) && RoomBottomOperateManager.getInstance().shouldShowRedPoint(bean.redTime, bean.id.toString())) {
                RoomBottomOperateManager.getInstance().markRedPointShown(bean.redTime, bean.id.toString())
            }
            operateClickListener?.onItemClick(code, bean)
        }
        // Dismisses whether or not a listener handled the tap.
        dismissAllowingStateLoss()
    }

    fun setStickerBlocked(blocked: Boolean) {
        isStickerBlocked = blocked
    }

    fun setCodeRoom(codeRoom: Boolean) {
        isCodeRoom = codeRoom
    }

    /**
     * Holds the dialog so it can read roomType and permissionHelper and dismiss the dialog.
     */
    private class PermissionCallback(private val mOwner: RoomOperateBottomDialog) : BasePermissionCallback() {
        override fun onPermanentlyDenied(requestCode: Int, permissions: List<String>) {
            super.onPermanentlyDenied(requestCode, permissions)
        }

        override fun onGranted(requestCode: Int) {
            val cameraClosed: Int
            // cameraClosed is 1 or 0. For isType64 rooms it follows the current RTC engine's local
            // video mute state, or 0 when there is no engine; for other rooms it follows
            // PartyVideoManager's preview state.
            cameraClosed = if (RoomTypeUtils.isType64(mOwner.roomType)) {
                if (RtcManager.getInstance().getCurrentEngine() != null) {
                    if (RtcManager.getInstance().getCurrentEngine().isLocalVideoMuted) 1 else 0
                } else {
                    0
                }
            } else {
                if (PartyVideoManager.getInstance().isPreviewing) 1 else 0
            }

            // The value is posted on the default EventBus before the dialog dismisses.
            EventBus.getDefault().post(IntHolderD(cameraClosed))
            mOwner.dismissAllowingStateLoss()
        }

        override fun onDenied(requestCode: Int, permissions: List<String>): Boolean {
            // On denial it asks again through the stored helper with the camera strings, and
            // returning true reports the denial as handled.
            mOwner.permissionHelper?.requestWithCallback(mOwner.activity!!, this, permissions, mOwner.getString(R.string.videoparty_camera_opened), mOwner.getString(R.string.camera_permission))
            return true
        }
    }

    fun setItemClickListener(listener: OnBottomItemClickListener?) {
        itemClickListener = listener
    }
}
