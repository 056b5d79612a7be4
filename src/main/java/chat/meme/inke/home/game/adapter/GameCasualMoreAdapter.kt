/*
 * Shows a grid of casual game tiles with an optional full-width footer, keeps each tile's download
 * overlay in step with download progress, and routes a tap to a web page, a scheme link or a Cocos
 * game. setGameList supplies the data, and each GameCasualHolder registers its loading and image
 * overlays in two maps keyed by gameId. Because of those maps, updateProgress can reach a visible
 * tile directly without rebinding it. Taps go through handleItemClick, and every route after the
 * analytics event and network check runs inside the listener, so setListener must be called first.
 * For Cocos games, the room check response decides whether the version is refreshed, a download
 * starts, a balance dialog appears, or the game opens in landscape or portrait.
 */
package chat.meme.inke.home.game.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BannerNotificationActivity
import chat.meme.inke.databinding.ItemGameMoreCasualBinding
import chat.meme.inke.game.chat.OnTorreNorClickListener
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameTabUtils
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.im.OnImFragmentListener
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import chat.meme.inke.view.GameDownloadLoadingView
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import app.download3.HomeGameDownloadManager
import imaging.ImageRequestOptions
import scheme.SchemeRouter
import toast.ToastUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * context starts the web page and scheme routes and supplies strings; fromPos picks the analytics
 * event and is passed into the game fragment arguments and a log line.
 */
class GameCasualMoreAdapter(
    private val context: Context,
    val fromPos: Int,
    private val showBottomItem: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setGameList is called, and while it is null getItemCount returns 0 even
     * when showBottomItem is true.
     */
    private var gameList: MutableList<GameInfoBean>? = null
    /**
     * Without a listener, a tap only sends the analytics event and checks the network.
     */
    private var listener: OnImFragmentListener? = null

    companion object {
        /**
         * Any value works as long as it differs from the default type that super.getItemViewType
         * returns for game tiles.
         */
        private const val VIEW_TYPE_BOTTOM = 111
    }

    /**
     * The footer adds one slot, so 5 games with showBottomItem gives 6 items and without it gives
     * 5.
     */
    override fun getItemCount(): Int = gameList?.size?.plus(if (showBottomItem) 1 else 0) ?: 0

    override fun getItemViewType(position: Int): Int {
        // The footer sits at index gameList.size, just after the last game: with 5 games it is
        // position 5.
        return if (showBottomItem && position == gameList?.size) {
            VIEW_TYPE_BOTTOM
        } else {
            super.getItemViewType(position)
        }
    }

    fun setGameList(list: List<GameInfoBean>) {
        // toMutableList copies the input, so later changes to the caller's list are not seen until
        // the next call; the whole grid is redrawn.
        this.gameList = list.toMutableList()
        notifyDataSetChanged()
    }

    // Maps to store progress, loading views and image views
    private val progressMap = ConcurrentHashMap<String, Int>()
    /**
     * Each entry points at the overlay of the holder that most recently bound that gameId, so at
     * most one view is reached per game.
     */
    private val loadingViews = ConcurrentHashMap<String, GameDownloadLoadingView>() // gameId to loading view
    /**
     * Filled and cleared alongside loadingViews in bind5, so both maps stay keyed the same way.
     */
    private val imageViews = ConcurrentHashMap<String, View>() // gameId to image view

    // Updates only the download progress for the given gameId
    fun updateProgress(gameId: String, progress: Int) {
        // The latest value is recorded per gameId even when no tile for that game is bound right
        // now.
        progressMap[gameId] = progress

        // If we have a direct reference to the loading view for this gameId, update it
        if (loadingViews.containsKey(gameId)) {
            // If the game's tile was recycled for another game, bind5 has already removed the
            // entry, so the update skips a view that now shows someone else.
            loadingViews[gameId]?.apply {
                // The label is the number with a percent sign, so 42 is shown as "42%".
                updateProgress(progress, "$progress%")
                // bind5 hides the overlay when the manager does not report a download, so the
                // first progress update has to reveal it.
                if (this.visibility != View.VISIBLE) {
                    this.visibility = View.VISIBLE
                }
            }
        }
        // The image overlay is revealed together with the loading view so the two always appear as
        // a pair.
        if (imageViews.containsKey(gameId)) {
            imageViews[gameId]?.apply {
                if (this.visibility != View.VISIBLE) {
                    this.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // The span lookup is installed only for a GridLayoutManager; any other layout manager
        // keeps its own sizing.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == VIEW_TYPE_BOTTOM) {
                        3  //底部 item 占 3 列，其他 item 占 1 列
                    } else {
                        1
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has no data, so only game tiles are bound.
        if (holder.itemViewType != VIEW_TYPE_BOTTOM) {
            (holder as GameCasualHolder).bind5(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type chosen in getItemViewType picks the footer layout or the game tile layout.
        return if (viewType == VIEW_TYPE_BOTTOM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_game_bottom, parent, false)
            BottomViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_more_casual, parent, false)
            GameCasualHolder(view)
        }
    }

    fun setListener(listener: OnImFragmentListener) {
        this.listener = listener
    }
    inner class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class GameCasualHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemGameMoreCasualBinding.bind(itemView)
        /**
         * Fills one tile from gameList at position, re-registers its overlays under the bean's
         * gameId and wires the tap; it returns early if the list is null.
         */
        fun bind5(position: Int) {
            val bean = gameList?.get(position) ?: return
            binding.causalGameName.text = bean.name
            val format2 = context.resources.getString(R.string.game_play)
            // The localized play string is filled with the formatted play count of this game.
            val format = String.format(format2, CommonUtils.formatInt(bean.playCount))
            binding.causalGameNumber.text = format

            // Removing by value drops whatever gameId this recycled view was registered under
            // before, so progress for the old game no longer touches it.
            loadingViews.values.remove(binding.gameLoadingView)
            imageViews.values.remove(binding.gameImageView)
            // If two holders bind the same gameId, the later one replaces the earlier one in both
            // maps.
            loadingViews[bean.gameId] = binding.gameLoadingView
            imageViews[bean.gameId] = binding.gameImageView
            // tagIcon 1 and 2 each choose a badge; any other value hides it, so a recycled tile
            // never keeps a stale badge.
            when (bean.tagIcon) {
                1 -> {
                    binding.causalIcon.visibility = View.VISIBLE
                    binding.causalIcon.setImageResource(R.drawable.top_1)
                }
                2 -> {
                    binding.causalIcon.visibility = View.VISIBLE
                    binding.causalIcon.setImageResource(R.drawable.gane_new_icon)
                }
                else -> {
                    binding.causalIcon.visibility = View.GONE
                }
            }

            // The cover image is loaded with 8dp rounded corners and a placeholder.
            ImageLoader.with(binding.causalDraweeView)
                .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
                .placeholder(R.drawable.default_cover)
                .load(bean.picUrl)
            val manager = HomeGameDownloadManager.getInstance()
            // Check if this game has progress to display
            if (manager.isDownloading(bean.version, bean.gameId)) {
                // While the manager reports a download, both overlays show its current progress;
                // otherwise both are hidden so a recycled tile does not show another game's state.
                binding.gameImageView.visibility = View.VISIBLE
                binding.gameLoadingView.visibility = View.VISIBLE
                val progress = manager.getProgress(bean.gameId)
                binding.gameLoadingView.updateProgress(progress, "$progress%")
            } else {
                binding.gameLoadingView.visibility = View.GONE
                binding.gameImageView.visibility = View.GONE
            }
            // The click closes over this bean, so each rebind replaces the listener with one for
            // the new game.
            binding.containerLayout.setOnClickListener {
                handleItemClick(bean, it)
            }
        }

        /**
         * 处理item点击的业务逻辑
         */
        private fun handleItemClick(dataBean: GameInfoBean, view: View) {
            // fromPos 6 sends all_game_click and any other value sends leisure_games_click; the
            // event fires before the network check, so offline taps are still counted.
            if (fromPos == 6) {
                AnalyticsTracker.trackBasicEvent(
                    "all_game_click", 0L, 0L, "${dataBean.gameId}", "", 0L, ""
                )
            } else {
                AnalyticsTracker.trackBasicEvent(
                    "leisure_games_click", 0L, 0L, "${dataBean.gameId}", "", 0L, ""
                )
            }
            // With no network, a toast is shown and nothing else happens.
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(
                    BaseApplication.getAppContext(),
                    R.string.network_connection_failed,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // With no listener, nothing below runs.
            listener?.run {
                // The page view and play time are recorded before branching, so every route counts
                // them.
                imGamePresenter.reportNewPv(dataBean.id)
                HomeGameTabUtils.getInstance().recordPlayTime(dataBean.gameId)
                // For type 1 the target opens as a web page with "&nocache=true" appended, and
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
                if (dataBean.type == 1) {
                    val url = dataBean.target + "&nocache=true"
                    val intent = BannerNotificationActivity.createIntent(this@GameCasualMoreAdapter.context, url)
                    intent.putExtra("EXTRA_TITLE", "")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@GameCasualMoreAdapter.context.startActivity(intent)
                } else if (!dataBean.isSelfGame()) {
                    if (TextUtils.isEmpty(dataBean.target)) {
                        KibanaLogBuilder.create("MeCatGame")
                            .addRootInfo("sub-flow", "target is null")
                            .addDetailInfo("flow-result", dataBean.toString())
                            .send()
                    }
                    SchemeRouter.handleUrlOnMain(this@GameCasualMoreAdapter.context, dataBean.target)
                } else if (GameFragmentHelper.isCocosGameType(dataBean.gameType)) {
                    // 可以统一监听任务
                    this.imGamePresenter?.onCheckGameRoom(
                        dataBean.gameId,
                        0, object : OnTorreNorClickListener {
                            // The room check result decides the next step for a Cocos game; a null
                            // response stops here.
                            override fun onGameCheckRoom(rsp: CheckGameRoomRsp?) {
                                itemView.context ?: return
                                rsp ?: return
                                // If the server version is newer, for example bean 3 and response
                                // 4, the bean and the manager record move to version 4 with the
                                // new zip url.
                                if (dataBean.version < rsp.version) {
                                    dataBean.version = rsp.version
                                    dataBean.zipUrl = rsp.zipUrl
                                    val downLoadManager = HomeGameDownloadManager.getInstance()
                                    downLoadManager.updateGameVersion(
                                        dataBean.gameId,
                                        dataBean.version,
                                        dataBean.zipUrl
                                    )
                                    // When the new version is already installed, this block is
                                    // skipped and the launch path below uses the updated version.
                                    if (!downLoadManager.isGameInstalled(rsp.version, dataBean.gameId)) { // 如果解压包媒存在，则直接点击进入游戏需要同步在下载那里的记录
                                        // The identity check touches this holder's overlays only
                                        // if it is still registered for this game, since by now it
                                        // may have been recycled.
                                        if (loadingViews[dataBean.gameId] === binding.gameLoadingView) {
                                            binding.gameLoadingView.updateProgress(0, "")
                                            binding.gameImageView.visibility = View.VISIBLE
                                            binding.gameLoadingView.visibility = View.VISIBLE
                                        }
                                        val gameKey = downLoadManager.buildGameKey(dataBean.version, dataBean.gameId)
                                        // Marking the game as downloading before the download
                                        // starts lets a rebind during the download see it through
                                        // isDownloading and show the overlay.
                                        downLoadManager.markDownloading(dataBean.version, dataBean.gameId)
                                        downLoadManager.downloadGame(
                                            gameKey,
                                            dataBean.gameId,
                                            dataBean.zipUrl, dataBean.version
                                        )
                                        KibanaLogBuilder.create("MeCatGame")
                                            .addRootInfo("sub-flow", "home click need update zip resource ,fromPos is $fromPos")
                                            .addRootInfo("follow-detail", "game id ${dataBean.gameId}")
                                            .send()
                                        // Returning here means this tap only starts the download,
                                        // and the game opens on a later tap once it is installed.
                                        return
                                    }
                                }
                                val instance = HomeGameDownloadManager.getInstance()
                                // An installed game is launched; otherwise a download may start.
                                if (instance.isGameInstalled(dataBean.version, dataBean.gameId)) {
                                    // For gameType 6 a nonzero balanceLimit above the user's
                                    // balance shows a dialog instead of launching: a limit of 1000
                                    // with a balance of 500 blocks entry, and a limit of 0 skips
                                    // the check.
                                    if (dataBean.gameType == 6 && dataBean.balanceLimit != 0 && dataBean.balanceLimit > PersonalInfoHandler.getUserInfo().balance) {
                                        IntentUtil.showTexasEnterDialog(itemView.context, dataBean.balanceLimit)
                                        return
                                    }
                                    // Today's date is stored under PLAY_INTERACTION_GAME_DATE
                                    // before the game starts.
                                    PreferenceStore2.getInstance("share_pref_all")
                                        .putString("PLAY_INTERACTION_GAME_DATE", DateUtils2.formatDateOnly(System.currentTimeMillis()))
                                    val url = instance.getGameUrl(dataBean.gameId, dataBean.version)
                                    val argumentsMap = GameFragmentHelper.createFragmentArgs(dataBean, fromPos)
                                    val bundleArgumentsMap =
                                        BaseMeCocosFragment.buildGameBundle(url, MeCatRunJSBridge::class.java.name, "AppService", argumentsMap)
                                    // The bundle carries the game url, the JS bridge class name
                                    // and fragment arguments that include fromPos, and gameType
                                    // picks the fragment class.
                                    val fragmentClassName = GameFragmentHelper.getFragmentClassName(dataBean.gameType)
                                    // direction 0 opens the game in landscape and any other value
                                    // opens it in portrait.
                                    if (dataBean.direction == 0) {
                                        IntentUtil.startLandscapeWrapper(
                                            StreamingApplication.getInstance2(),
                                            fragmentClassName,
                                            bundleArgumentsMap,
                                            true
                                        )
                                    } else {
                                        IntentUtil.startPortraitGame(
                                            StreamingApplication.getInstance2(),
                                            fragmentClassName,
                                            bundleArgumentsMap,
                                            true
                                        )
                                    }

                                } else {
                                    // If the game is already downloading, the tap does nothing, so
                                    // a second download of the same version is not started.
                                    val down = instance.isDownloading(dataBean.version, dataBean.gameId)
                                    if (!down) {
                                        if (loadingViews[dataBean.gameId] === binding.gameLoadingView) {
                                            binding.gameLoadingView.updateProgress(0, "")
                                            binding.gameImageView.visibility = View.VISIBLE
                                            binding.gameLoadingView.visibility = View.VISIBLE
                                        }
                                        val downLoadManager = HomeGameDownloadManager.getInstance()
                                        val gameKey = downLoadManager.buildGameKey(dataBean.version, dataBean.gameId)
                                        downLoadManager.markDownloading(dataBean.version, dataBean.gameId)
                                        downLoadManager.downloadGame(
                                            gameKey,
                                            dataBean.gameId,
                                            dataBean.zipUrl, dataBean.version
                                        )
                                    }
                                }
                            }
                        })

                } else {
                    // This branch is reached for a self game whose gameType is not a Cocos type,
                    // and it only logs the bean.
                    KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", "listener is null")
                        .addDetailInfo("flow-result", dataBean.toString())
                        .send()
                }
            }
        }
    }
}
