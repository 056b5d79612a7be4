/*
 * Handles taps on home game entries and starts Cocos games. handleClick records an analytics event
 * and can stop early in three cases: it shows a toast when offline, opens a type 1 item in
 * BannerNotificationActivity, or routes a non-self game through SchemeRouter with a page-view
 * report. Otherwise it returns true so the caller runs launchIfReady. launchIfReady asks the
 * server through checkGameRoom whether the package is current. GameRoomCheckSubscriber then either
 * downloads a newer or missing zip, broadcasting the start to HomeGameDownloadDispatcher and
 * GameDownloadNotifier, or opens the installed game. Both network calls subscribe on the io
 * scheduler and deliver on the main thread.
 */
package app.game.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import app.download2.GameDownloadNotifier
import app.download3.HomeGameDownloadManager
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BannerNotificationActivity
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.HomeGameTabUtils
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.OldResponseSubscriber
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.responsep.JavaBaseResponse
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import imaging.ImageRequestOptions
import scheme.SchemeRouter
import toast.ToastUtils

open class GameClickHandler {

    fun handleClick(context: Context, fromPos: Int, data: GameInfoBean): Boolean {
        // fromPos 6 is tracked as all_game_click. Every other source, including the 1 passed by
        // CasualGameBinder, is tracked as leisure_games_click.
        if (fromPos == 6) {
            AnalyticsTracker.trackBasicEvent("all_game_click", 0, 0, data.gameId.toString(), "", 0, "")
        } else {
            AnalyticsTracker.trackBasicEvent("leisure_games_click", 0, 0, data.gameId.toString(), "", 0, "")
        }
        // The analytics event is recorded before the network check, so offline taps are still
        // counted.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_connection_failed, Toast.LENGTH_SHORT).show()
            return false
        }

        if (data.type == 1) {
            // Type 1 items are web content: "&nocache=true" is appended to target before opening
            // it. NEW_TASK lets a non-Activity context start the activity. Returning false keeps
            // the caller from launching anything.
            val intent = BannerNotificationActivity.createIntent(context, data.target + "&nocache=true")
            intent.putExtra("EXTRA_TITLE", "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return false
        }

        if (!data.isSelfGame()) {
            // An empty target is only logged; the routing below still runs with it.
            if (TextUtils.isEmpty(data.target)) {
                KibanaLogBuilder.create("MeCatGame")
                    .addRootInfo("sub-flow", "target is null")
                    .addDetailInfo("flow-result", data.toString())
                    .send()
            }

            // The page-view report is sent only when id is not -1.
            if (data.id != -1) {
                reportPv(data.id)
            }

            HomeGameTabUtils.getInstance().recordPlayTime(data.gameId)
            SchemeRouter.handleUrlOnMain(context, data.target)
            return false
        }
        // Reached only by self-hosted games that are not type 1, while the network is available.
        return true
    }

    fun launchIfReady(fromPos: Int, data: GameInfoBean, context: Context) {
        // Non-Cocos game types do nothing here. A room id of 0 is passed to the room check.
        if (GameFragmentHelper.isCocosGameType(data.gameType)) {
            checkRoomAndLaunch(data, 0L, fromPos, context)
        }
    }

    fun loadCover(picView: MeMeDraweeView, picUrl: String) {
        // Both branches round the corners by 8dp converted to pixels. With an empty URL, only the
        // placeholder is configured and no image load is issued.
        if (TextUtils.isEmpty(picUrl)) {
            ImageLoader.with(picView)
                .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f))).placeholder(R.drawable.default_cover)
        } else {
            ImageLoader.with(picView)
                .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f))).placeholder(R.drawable.default_cover)
                .load(picUrl)
        }
    }

    fun reportPv(id: Int) {
        // Sends the page-view report without waiting on the result; PvResponseSubscriber only logs
        // a success.
        ConfigClient.getInstance().newpvForgame(id)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(PvResponseSubscriber())
    }

    class PvResponseSubscriber internal constructor() : OldResponseSubscriber<JavaBaseResponse>("newpvForgame") {
        override fun onResponseSucceed(objBaseResponse: JavaBaseResponse?) {
            super.onResponseSucceed(objBaseResponse)
            Log.d("TAG", "onResponseSucceed: ")
        }
    }

    fun checkRoomAndLaunch(data: GameInfoBean, roomId: Long, fromPos: Int, context: Context) {
        ConfigClient.getInstance().checkGameRoom(data.gameId, roomId)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(GameRoomCheckSubscriber(data, fromPos, context))
    }

    /**
     * Receives the room-check reply for one game, its source position and the context. It updates
     * gameInfo's version and zipUrl in place when the server reports a newer package.
     */
    class GameRoomCheckSubscriber internal constructor(
        private val gameInfo: GameInfoBean,
        private val fromPos: Int,
        private val context: Context,
    ) : ResponseSubscriber<CheckGameRoomRsp>() {

        override fun onResponseSucceed(roomRsp: CheckGameRoomRsp) {
            super.onResponseSucceed(roomRsp)
            // The server has a newer package: record it and download it unless it is already installed
            if (gameInfo.version < roomRsp.version) {
                // Updating the bean in place means the checks below, and any other holder of this
                // same object, use the server version. For example, a local version 3 with server
                // version 5 is treated as 5 from here on.
                gameInfo.version = roomRsp.version
                gameInfo.zipUrl = roomRsp.zipUrl
                HomeGameDownloadManager.getInstance()
                    .updateGameVersion(gameInfo.gameId, gameInfo.version, gameInfo.zipUrl)
                // If the newer version is already installed, control falls through to the launch
                // path below with the updated version.
                if (!HomeGameDownloadManager.getInstance().isGameInstalled(roomRsp.version, gameInfo.gameId)) {
                    val gameKey = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId)
                    // The game is marked as downloading before the download starts, so
                    // isDownloading already reports true for any row bound in the meantime.
                    HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
                    HomeGameDownloadManager.getInstance().downloadGameWithFlags(gameKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, false, true)
                    HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)

                    GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                    KibanaLogBuilder.create("MeCatGame")
                        .addRootInfo("sub-flow", "home click need update zip resource ,fromPos is $fromPos")
                        .addRootInfo("follow-detail", "game id " + gameInfo.gameId)
                        .send()
                    // Nothing is launched on this tap while the update downloads.
                    return
                }
            }

            if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version, gameInfo.gameId)) {

                // For gameType 6, a nonzero balanceLimit above the user's balance shows the Texas
                // entry dialog instead of launching. A limit of 0 skips the balance check.
                if (gameInfo.gameType == 6 && gameInfo.balanceLimit != 0 && gameInfo.balanceLimit > PersonalInfoHandler.getUserInfo().getBalance()) {
                    IntentUtil.showTexasEnterDialog(context, gameInfo.balanceLimit)
                    return
                }

                // Stores today's date, formatted by DateUtils2, under PLAY_INTERACTION_GAME_DATE
                // before launching.
                PreferenceStore2.getInstance("share_pref_all").putString(
                    "PLAY_INTERACTION_GAME_DATE",
                    DateUtils2.formatDateOnly(System.currentTimeMillis())
                )

                var gameUrl = HomeGameDownloadManager.getInstance().getGameUrl(gameInfo.gameId, gameInfo.version)
                var params: Bundle = GameFragmentHelper.createFragmentArgs(gameInfo, fromPos)
                // Wraps the local game URL for this version, the MeCatRunJSBridge class name,
                // "AppService" and the fragment args built from gameInfo and fromPos into one
                // bundle.
                val args = BaseMeCocosFragment.buildGameBundle(gameUrl, MeCatRunJSBridge::class.java.name, "AppService", params)
                val fragmentClass = GameFragmentHelper.getFragmentClassName(gameInfo.gameType)

                // direction 0 opens the game in a landscape wrapper and any other value in a
                // portrait one. Both start from the application context.
                if (gameInfo.direction == 0) {
                    IntentUtil.startLandscapeWrapper(StreamingApplication.getInstance2(), fragmentClass, args, true)
                } else {
                    IntentUtil.startPortraitGame(StreamingApplication.getInstance2(), fragmentClass, args, true)
                }
                HomeGameTabUtils.getInstance().recordPlayTime(gameInfo.gameId)
            } else {
                // Not installed: if this version is already marked as downloading, only the start
                // events are rebroadcast so listeners show their overlay again. Otherwise a toast
                // is shown and a fresh download begins.
                if (HomeGameDownloadManager.getInstance().isDownloading(gameInfo.version, gameInfo.gameId)) {
                    HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
                    GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                } else {
                    ToastUtils.makeText(BaseApplication.getAppContext(), R.string.game_download, Toast.LENGTH_SHORT).show()
                    val gameKey = HomeGameDownloadManager.getInstance().buildGameKey(gameInfo.version, gameInfo.gameId)
                    HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
                    HomeGameDownloadManager.getInstance().downloadGameIn(gameKey, gameInfo.gameId, gameInfo.zipUrl, gameInfo.version, true)
                    HomeGameDownloadDispatcher.notifyStartDownload(gameInfo.gameId, gameInfo.version)
                    GameDownloadNotifier.notifyDownloadStart(gameInfo.gameId, gameInfo.version)
                }
            }
        }

        override fun onResponseFailed(code: Int, message: String?) {
            // On failure only the base handling runs; nothing is launched or downloaded.
            super.onResponseFailed(code, message)
        }
    }
}
