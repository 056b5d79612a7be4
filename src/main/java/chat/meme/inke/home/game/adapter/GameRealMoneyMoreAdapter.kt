/*
 * Shows a grid of game tiles, each with a cover, name, play count, optional tag icon, a flipper of
 * winner entries and a download overlay, optionally followed by one footer row. setData replaces
 * the list, and each bind registers the row's loading view and overlay under its game id, so
 * updateProgress can push download progress into whichever row shows that game. A tap logs an
 * analytics event, checks the network, then opens a web page, routes an external target, or asks
 * the listener's presenter to check the game room. GameCheckRoomCallback then updates or downloads
 * the game package, or launches it when it is installed. Apart from web pages, taps do nothing
 * until setListener has been called.
 */
package chat.meme.inke.home.game.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BannerNotificationActivity
import chat.meme.inke.databinding.GameRealMoneyTipsBinding
import chat.meme.inke.databinding.ItemGameMoreRealMoneyBinding
import chat.meme.inke.game.chat.OnTorreNorClickListener
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameTabUtils
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.im.OnImFragmentListener
import chat.meme.inke.rtm.GameBroadcastActData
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
 * fromPos selects the analytics event name and is passed into the game fragment arguments and a
 * log line; showBottom adds one footer item after the games.
 */
class GameRealMoneyMoreAdapter(private val context: Context, val fromPos: Int, private var showBottom: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setData is called, and getItemCount returns 0 while it is null.
     */
    private var games: List<GameInfoBean>? = null
    private var listener: OnImFragmentListener? = null
    /**
     * Differs from the 0 that super.getItemViewType returns for every game row, so the two kinds
     * of row can be told apart.
     */
    private val bottomViewType = 111

    // 缓存下载进度和视图引用
    private val progressMap = ConcurrentHashMap<String, Int>()
    /**
     * Maps a game id string to the loading view of the row currently bound to that game;
     * pendingViews does the same for the overlay image.
     */
    private val downloadViews = ConcurrentHashMap<String, GameDownloadLoadingView>()

    /**
     * The list is copied, so later changes to the caller's list are not seen until setData is
     * called again; every row is rebound.
     */
    fun setData(list: List<GameInfoBean>) {
        games = list.toMutableList()
        notifyDataSetChanged()
    }

    // 显示底部视图时末尾多一项
    override fun getItemCount(): Int = games?.let { it.size + if (showBottom) 1 else 0 } ?: 0

    /**
     * The footer sits just past the last game: with 4 games, positions 0 to 3 are games and
     * position 4 is the footer. While games is null, position never equals null, so no footer type
     * is returned.
     */
    override fun getItemViewType(position: Int): Int {
        if (showBottom && position == games?.size) return bottomViewType
        return super.getItemViewType(position)
    }

    /**
     * Only a GridLayoutManager gets a span lookup; the footer takes 2 spans and each game takes 1,
     * and other layout managers are left unchanged.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            lm.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == bottomViewType) 2 else 1
                }
            })
        }
    }

    /**
     * The footer has nothing to bind. Every other type is created as GameRealMoneyMoreHolder in
     * onCreateViewHolder, which is what makes the cast hold.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType != bottomViewType) {
            val gameHolder = holder as GameRealMoneyMoreHolder
            gameHolder.bindData(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == bottomViewType) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_home_game_bottom, parent, false)
            BottomViewHolder(v)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_game_more_real_money, parent, false)
            GameRealMoneyMoreHolder(view)
        }
    }

    /**
     * The latest value is always stored, even if no row is registered for the game. Otherwise the
     * registered row shows it, e.g. 42 becomes the text "42%", and the loading view and overlay
     * are made visible if they were hidden.
     */
    fun updateProgress(gameId: String, progress: Int) {
        progressMap[gameId] = progress
        if (downloadViews.containsKey(gameId)) {
            val view = downloadViews[gameId]
            view?.updateProgress(progress, "$progress%")
            if (view?.visibility != View.VISIBLE) {
                view?.visibility = View.VISIBLE
            }
        }
        if (pendingViews.containsKey(gameId)) {
            val view = pendingViews[gameId]
            if (view?.visibility != View.VISIBLE) {
                view?.visibility = View.VISIBLE
            }
        }
    }

    fun setListener(listener: OnImFragmentListener) {
        this.listener = listener
    }

    /**
     * Initialised when the adapter is built, like the other properties, so it is ready before any
     * bind or updateProgress call.
     */
    private val pendingViews = ConcurrentHashMap<String, View>()

    inner class GameRealMoneyMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemGameMoreRealMoneyBinding.bind(itemView)

        // Returns without binding anything if no list is set. The download state shown here comes
        // from HomeGameDownloadManager, not from progressMap.
        fun bindData(position: Int) {
            val data = games?.get(position) ?: return
            val adapterRef = this@GameRealMoneyMoreAdapter
            binding.run {
                // The flipper is shown only for a non-empty winner list; a null or empty list
                // hides it.
                if (data.winUserInfo!=null) {
                    if (!data.winUserInfo.isNullOrEmpty()) {
                        viewFlipper.visibility = View.VISIBLE
                        showWinners(adapterRef.context, data.winUserInfo, viewFlipper)
                    } else {
                        viewFlipper.visibility = View.GONE
                    }
                } else {
                    viewFlipper.visibility = View.GONE
                }
                // Tag 1 and tag 2 each show their own drawable; any other value hides the icon.
                when (data.tagIcon) {
                    1 -> {
                        realMoneyIcon.visibility = View.VISIBLE
                        realMoneyIcon.setImageResource(R.drawable.top_1)
                    }
                    2 -> {
                        realMoneyIcon.visibility = View.VISIBLE
                        realMoneyIcon.setImageResource(R.drawable.gane_new_icon)
                    }
                    else -> {
                        realMoneyIcon.visibility = View.GONE
                    }
                }
                realMoneyGameName.text = data.name
                realMoneyGameNumber.text = String.format(adapterRef.context.resources.getString(R.string.game_play), CommonUtils.formatInt(data.playCount))
                // An 8 dp corner radius is converted to pixels for the rounded cover.
                val pxRound = DisplayUtil.dpToPx(8f)
                ImageLoader.with(realMoneyDraweeView).options(ImageRequestOptions.roundedCorners(pxRound)).placeholder(R.drawable.default_cover).load(data.picUrl)
                // The download is looked up by version and game id, and the current progress is
                // restored, so a row rebound during a download shows the right percentage.
                if (HomeGameDownloadManager.getInstance().isDownloading(data.version, data.gameId)) {
                    gameRealImageView.visibility = View.VISIBLE
                    gameRealLoadingView.visibility = View.VISIBLE
                    val progress = HomeGameDownloadManager.getInstance().getProgress(data.gameId)
                    gameRealLoadingView.updateProgress(progress, "$progress%")
                } else {
                    gameRealLoadingView.visibility = View.GONE
                    gameRealImageView.visibility = View.GONE
                }
                // The row's download views are registered under its current game, dropping any
                // entry left from a previous game on this reused row.
                downloadViews.values.remove(gameRealLoadingView)
                pendingViews.values.remove(gameRealImageView)
                // Keys are gameId.toString(), the same form updateProgress must be given to reach
                // this row.
                downloadViews[data.gameId.toString()] = gameRealLoadingView
                pendingViews[data.gameId.toString()] = gameRealImageView
                // The listener captures this bind's data, so a reused row always acts on the game
                // it currently shows.
                rootLayout.setOnClickListener {
                    onItemClick(adapterRef, data, this@GameRealMoneyMoreHolder, it)
                }
            }
        }

        // Each winner becomes one tips view added in list order. Its label is game_win, then the
        // formatted award count, then game_win2.
        private fun showWinners(context: Context, gameCastDatas: List<GameBroadcastActData.GameCastData>?, viewFlipper: ViewFlipper) {
            // 复用的条目先清掉上一次添加的中奖信息
            viewFlipper.removeAllViews()
            if (gameCastDatas == null || gameCastDatas.isEmpty()) {
                viewFlipper.visibility = View.GONE
                return
            }
            for (castData in gameCastDatas) {
                val realMoneyTipsBinding = GameRealMoneyTipsBinding.inflate(LayoutInflater.from(context))
                ImageLoader.with(realMoneyTipsBinding.realMoneyHeadIcon).options(ImageRequestOptions.circle()).placeholder(R.drawable.default_cover).load(castData.portraitUrl)
                realMoneyTipsBinding.realMoneyHeadName.text = castData.nick.toString()
                realMoneyTipsBinding.realMoneyHeadNumber.text = context.resources.getString(R.string.game_win) + CommonUtils.formatInt(castData.awardCount) + context.resources.getString(R.string.game_win2)
                viewFlipper.addView(realMoneyTipsBinding.root)
            }
        }

        // Analytics is sent before the network check, so taps made while offline are still
        // counted. recordPlayTime runs only once the network check has passed.
        private fun onItemClick(adapterRef: GameRealMoneyMoreAdapter, data: GameInfoBean, holder: GameRealMoneyMoreHolder, view: View?) {
            // fromPos 6 logs all_game_click; any other value logs leisure_games_click.
            if (adapterRef.fromPos == 6) {
                AnalyticsTracker.trackBasicEvent("all_game_click", 0, 0, data.gameId.toString(), "", 0, "")
            } else {
                AnalyticsTracker.trackBasicEvent("leisure_games_click", 0, 0, data.gameId.toString(), "", 0, "")
            }
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show()
                return
            }
            HomeGameTabUtils.getInstance().recordPlayTime(data.gameId)
            // Type 1 opens the target as a web page with "&nocache=true" appended.
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context is
            // not an Activity.
            if (data.type == 1) {
                val intent = BannerNotificationActivity.createIntent(adapterRef.context, data.target + "&nocache=true")
                intent.putExtra("EXTRA_TITLE", "")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                adapterRef.context.startActivity(intent)
            } else {
                // For game type 8 the recommend banner is shown, with the gold background and the
                // award text when award is above 0, and the plain background otherwise. All other
                // game types hide the banner.
                if (data.gameType == 8){
                    holder.binding.recommendGameBg.visibility = View.VISIBLE
                    if (data.award > 0) {
                        holder.binding.recommendGameBg.setBackgroundResource(R.drawable.gold_game_bg)
                        holder.binding.recommendTextView.isSelected = true
                        holder.binding.recommendTextView.text=holder.itemView.context.getString(R.string.GGame_Texas_1,data.award.toString())
                    } else {
                        holder.binding.recommendGameBg.setBackgroundResource(R.drawable.gold_game_no_msg_bg)
                    }
                }else{
                    holder.binding.recommendGameBg.visibility = View.GONE
                }
                // With no listener set, nothing further happens: no page view is reported and no
                // game is routed or checked.
                adapterRef.listener?.run {
                    val presenter = imGamePresenter
                    presenter.reportNewPv(data.id)
                    // A target that does not belong to the app's own games is handed to
                    // SchemeRouter. An empty target is logged first and still passed on.
                    if (!data.isSelfGame()) {
                        if (TextUtils.isEmpty(data.target)) {
                            KibanaLogBuilder
                                    .create("MeCatGame")
                                    .addRootInfo("sub-flow", "target is null")
                                    .addDetailInfo("flow-result", data?.toString() ?: " bean is null")
                                    .send()
                        }
                        SchemeRouter.handleUrlOnMain(adapterRef.context, data.target)
                    } else {
                        // Own games go on only when they are Cocos games; the room check answers
                        // through GameCheckRoomCallback.
                        if (GameFragmentHelper.isCocosGameType(data.gameType)) {
                            presenter.onCheckGameRoom(data.gameId,0, GameCheckRoomCallback(holder, data, adapterRef))
                        }
                    }
                }
            }
        }

        // Keeps the holder, game data and adapter from the tap, so the response updates that row
        // and uses that game's data.
        private inner class GameCheckRoomCallback(
                private val holder: GameRealMoneyMoreHolder,
                private val data: GameInfoBean,
                private val adapterRef: GameRealMoneyMoreAdapter) : OnTorreNorClickListener {
            /**
             * A null response does nothing. The order matters: a newer server version is applied
             * first, and then either a download starts or the installed package is launched.
             */
            override fun onGameCheckRoom(rsp: CheckGameRoomRsp?) {
                if (holder.itemView.context != null) {
                    if (rsp != null) {
                        // Example: a local version of 3 and a server version of 5 set data to 5
                        // with the new zip URL. If version 5 is not installed, progress resets to
                        // 0, its download starts under the key buildGameKey(5, gameId), and the
                        // method returns without launching.
                        if (data.version < rsp.version) {
                            data.version = rsp.version
                            data.zipUrl = rsp.zipUrl
                            HomeGameDownloadManager.getInstance().updateGameVersion(data.gameId, data.version, data.zipUrl)
                            // 检查是否已安装
                            if (!HomeGameDownloadManager.getInstance().isGameInstalled(rsp.version, data.gameId)) {
                                holder.binding.gameRealLoadingView.updateProgress(0, "")// 立即设进度为0，并显示下载视图
                                holder.binding.gameRealImageView.visibility = View.VISIBLE
                                holder.binding.gameRealLoadingView.visibility = View.VISIBLE
                                val gameKey = HomeGameDownloadManager.getInstance().buildGameKey(data.version, data.gameId)
                                HomeGameDownloadManager.getInstance().markDownloading(data.version, data.gameId)
                                HomeGameDownloadManager.getInstance().downloadGame(gameKey, data.gameId, data.zipUrl, data.version)

                                KibanaLogBuilder
                                        .create("MeCatGame")
                                        .addRootInfo("sub-flow", "home click need update zip resource ,fromPos is "+adapterRef.fromPos)
                                        .addRootInfo("follow-detail", "game id ${data.gameId}")
                                        .send()

                                return
                            }
                        }
                        // Game type 6 has a balance gate: with balanceLimit 1000 and a balance of
                        // 500 the enter dialog is shown and nothing launches. A limit of 0 skips
                        // the check.
                        if (HomeGameDownloadManager.getInstance().isGameInstalled(data.version, data.gameId)) {
                            if (data.gameType == 6 && (data.balanceLimit != 0 && (data.balanceLimit > PersonalInfoHandler.getUserInfo().balance))) {
                                IntentUtil.showTexasEnterDialog(holder.itemView.context, data.balanceLimit)
                                return
                            }
                            // Today's date is saved under PLAY_INTERACTION_GAME_DATE in
                            // share_pref_all before the game is started.
                            PreferenceStore2.getInstance("share_pref_all").putString("PLAY_INTERACTION_GAME_DATE", DateUtils2.formatDateOnly(System.currentTimeMillis()))
                            val gameUrl =  HomeGameDownloadManager.getInstance().getGameUrl(data.gameId, data.version)
                            val bundleMeCat = GameFragmentHelper.createFragmentArgs(data, adapterRef.fromPos)

                            // The bundle combines the local game URL, the JS bridge class name,
                            // the "AppService" name and the fragment arguments built from the game
                            // data.
                            val fragmentArgs = BaseMeCocosFragment.buildGameBundle(gameUrl,
                                    MeCatRunJSBridge::class.java.name,
                                    "AppService", bundleMeCat)
                            val fragmentClassName = GameFragmentHelper.getFragmentClassName(data.gameType)
                            // Direction 0 launches in the landscape wrapper and any other value in
                            // portrait. Both start from the application context.
                            if (data.direction ==0) {
                                IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(),
                                        fragmentClassName, fragmentArgs, true)
                            }else {
                                IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), fragmentClassName, fragmentArgs, true)
                            }
                        } else {
                            // 开始下载
                            if (!HomeGameDownloadManager.getInstance().isDownloading(data.version, data.gameId)) {
                                holder.binding.gameRealLoadingView.updateProgress(0, "")
                                holder.binding.gameRealImageView.visibility = View.VISIBLE
                                holder.binding.gameRealLoadingView.visibility = View.VISIBLE
                                val gameKey = HomeGameDownloadManager.getInstance().buildGameKey(data.version, data.gameId)
                                HomeGameDownloadManager.getInstance().markDownloading(data.version, data.gameId)
                                HomeGameDownloadManager.getInstance().downloadGame(gameKey, data.gameId, data.zipUrl, data.version)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The footer row only inflates its layout; onBindViewHolder skips it.
     */
    inner class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
