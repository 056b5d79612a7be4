/*
 * Shows a game's icon in a dialog that taps outside do not cancel, and launches that game when its
 * background view is tapped. Callers pass the game with setGameInfo and an optional margin with
 * setTopMargin before the dialog is shown. A show listener then applies the margin, reveals the
 * hidden group and loads the icon. A background tap dismisses first, then, for cocos-type games
 * only, calls checkGameRoom2. That method queries the server off the main thread and, back on the
 * main thread, updates or downloads the package, reports a running download, blocks on low
 * balance, or opens the game.
 */
package chat.meme.inke.task.dialog

import imaging.ImageRequestOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.download2.GameDownloadNotifier
import app.download3.HomeGameDownloadManager
import app.scheduler.Schedulers
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.StreamingApplication
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.HomeGameTabUtils
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.IntentUtil
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import rx.android.schedulers.AndroidSchedulers
import toast.ToastUtils

class NewGameGuideDialog : BaseDialogFragment() {

    /**
     * When null, no icon is loaded and a background tap only dismisses.
     */
    private var gameInfo: GameInfoBean? = null
    /**
     * Read inside the show listener, so it must be set before the dialog is shown. Null leaves the
     * layout's margin as is, while the default 0 forces a zero margin.
     */
    private var topMargin: Int? = 0

    companion object {}
    override fun isBackDismissEnabled(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.new_game_guide
    }

    override fun onPrepare() {
    }

    override fun onInitData(savedInstanceState: Bundle?) {
    }

    override fun onSetup() {
        setOutsideCancelable(false)
    }

    /**
     * initViews runs after super so that view is already attached and the lookups can find their
     * targets.
     */
    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)
        initViews()
    }

    override fun initViews() {
        val rootView = view?.findViewById<View>(R.id.game_guide_root_view)
        val bg = view?.findViewById<View>(R.id.game_guide_bg_view)
        val hideIdGroup = view?.findViewById<View>(R.id.hideIdGroup)
        val gameIcon = view?.findViewById<MeMeDraweeView>(R.id.game_icon_view)

        // The root view only closes the dialog, while the background view closes it and starts the
        // game flow.
        rootView?.setOnClickListener {
            it -> onCloseClick(it);}
        bg?.setOnClickListener {
            it -> onGameGuideClick(it);}
        // Without a window no show listener is set, so the margin, the group visibility and the
        // icon are never applied.
        if (dialog?.window != null) {
            // Layout adjustments and the icon load happen once the dialog is shown
            dialog!!.setOnShowListener { di ->

                if (bg == null) return@setOnShowListener

                // This cast requires bg's parent to be a ConstraintLayout; any other parent throws
                // ClassCastException here.
                val marginLayoutParams = bg.layoutParams as ConstraintLayout.LayoutParams
                topMargin?.let { marginLayoutParams.topMargin = it }


                hideIdGroup?.visibility = View.VISIBLE

                if (gameInfo != null && gameIcon != null) {
                    val imageLoader = ImageLoader.with(gameIcon).options(ImageRequestOptions.roundedCorners(
                        DisplayUtil.dpToPx(8f))).placeholder(
                        R.drawable.default_cover);
                    imageLoader.load(
                        gameInfo?.picUrl)
                }
            }
        }
    }

    private fun onGameGuideClick(it: View) {
        onClickClose()

        // Only cocos-type games go further, and always with liveId 0 and direction 0.
        this?.gameInfo?.let {
            if (GameFragmentHelper.isCocosGameType(it.gameType)) {
                context?.let {context ->
                    checkGameRoom2(gameInfo!!, 0L, 0, context)
                }
            }
        }


    }




    fun onClickClose() {
        dismiss()
    }



    fun setGameInfo(gameInfo: GameInfoBean?) {
        this.gameInfo = gameInfo
    }




    fun setTopMargin(topMargin: Int?) {
        this.topMargin = topMargin
    }

    private fun onCloseClick(it: View){
        onClickClose()
    }


    /**
     * liveId is sent only to the server. direction only goes into the fragment arguments, while
     * the portrait or landscape choice below reads gameInfo.direction.
     */
    fun checkGameRoom2(
        gameInfo: GameInfoBean,
        liveId: Long,
        direction: Int,
        context: Context,
    ) {
        // The request is subscribed on a computation thread and observed on the main thread, so
        // every branch of the callback can touch UI and start activities.
        ConfigClient.getInstance()
            .checkGameRoom(gameInfo.gameId, liveId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CheckGameRoomRsp>() {
                override fun onResponseSucceed(roomRsp: CheckGameRoomRsp) {
                    super.onResponseSucceed(roomRsp)
                    // A newer package on the server replaces the local one
                    if (gameInfo.version < roomRsp.version) {
                        // The caller's GameInfoBean is changed in place, so every later check in
                        // this callback uses the new version and zipUrl.
                        gameInfo.version = roomRsp.version
                        gameInfo.zipUrl = roomRsp.zipUrl
                        HomeGameDownloadManager.getInstance().updateGameVersion(gameInfo.gameId, gameInfo.version, gameInfo.zipUrl)
                        // If the newer version is missing, it is marked, downloaded and announced,
                        // and the method returns. If it is already installed, control falls
                        // through and the game launches with the new version.
                        if (!HomeGameDownloadManager.getInstance().isGameInstalled(roomRsp.version, gameInfo.gameId)) {
                            val path = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId)
                            HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
                            HomeGameDownloadManager.getInstance().downloadGameWithFlags(path, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, false, true)
                            HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
                            GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                            return
                        }
                    }
                    // The three branches cover an installed game (launch), a download already in
                    // progress (notify only) and anything else (start a download).
                    if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {
                        // Game type 6 requires a minimum balance before playing
                        if (gameInfo.gameType == 6) {
                            val balanceLimit = gameInfo.balanceLimit
                            // A limit of 0 means no limit. For example, a limit of 500 with a
                            // balance of 300 opens the enter dialog and returns without launching.
                            if (balanceLimit != 0 && balanceLimit > PersonalInfoHandler.getUserInfo().balance) {
                                IntentUtil.showTexasEnterDialog(context, gameInfo.balanceLimit)
                                return
                            }
                        }
                        // Today's date is stored under PLAY_INTERACTION_GAME_DATE before the
                        // launch.
                        PreferenceStore2.getInstance("share_pref_all").put("PLAY_INTERACTION_GAME_DATE", DateUtils2.formatDateOnly(System.currentTimeMillis()))
                        val gamePath = HomeGameDownloadManager.getInstance().getGameUrl(gameInfo.gameId, gameInfo.version)
                        val gameBundle = GameFragmentHelper.createFragmentArgs(gameInfo, direction)
                        val args = BaseMeCocosFragment.buildGameBundle(gamePath, MeCatRunJSBridge::class.java.name, "AppService", gameBundle)
                        val fragmentName = GameFragmentHelper.getFragmentClassName(gameInfo.gameType)
                        // Direction 0 opens the portrait host, and any other value opens the
                        // landscape wrapper.
                        if (gameInfo.direction == 0) {
                            IntentUtil.startPortraitGame(StreamingApplication.getInstance(), fragmentName, args, true)
                        } else {
                            IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance(), fragmentName, args, true)
                        }
                        HomeGameTabUtils.getInstance().recordPlayTime(gameInfo.gameId)
                    } else if (HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
                        HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
                        GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                    } else {
                        // The fallback download uses downloadGameIn, unlike the version-update
                        // path above, which uses downloadGameWithFlags.
                        ToastUtils.makeText(context, R.string.game_download, Toast.LENGTH_SHORT).show()
                        val path = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId)
                        HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
                        HomeGameDownloadManager.getInstance().downloadGameIn(path, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, true)
                        HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
                        GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                    }
                }

                // Failures only go to the superclass handler, and the dialog is already dismissed,
                // so nothing more is shown from here.
                override fun onResponseFailed(code: Int, message: String?) {
                    super.onResponseFailed(code, message)
                }
            })
    }
}
