/*
 * Sends fire-and-forget tracking reports to the config server: game-mall entries, which can call
 * back with the response, and chat speak reports. Each call builds an RxJava request on the IO
 * scheduler and hands it to a ResponseSubscriber tagged with its endpoint path.
 */
package app.tracking

import chat.meme.inke.im.floatwindow.GameTrackRsp
import chat.meme.inke.im.floatwindow.OnGameTrackCallback
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.report.MessageModel

object TrackingReporter {

    /**
     * 进入游戏商城追踪
     */
    fun trackGameMall(type: Int) {
        trackGameMallWithCallback(type, null)
    }

    /**
     * 进入游戏商城追踪
     * @param callback 追踪完成之后的回调
     */
    fun trackGameMallWithCallback(type: Int,
                                  callback: OnGameTrackCallback?) {
        var gameType = type
        when {
            // Types 21 to 24 are sent to the server as -1, but the subscriber still gets the
            // original type. For example, type 22 is reported as -1 and the callback receives 22.
            gameType == 21 || gameType == 22 || gameType == 23 || gameType == 24 -> gameType = -1
        }
        ConfigClient
                .getInstance()
                .gameMallTracking(gameType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(GameTrackSubscriber(callback, type))
    }

    /**
     * 上报发言消息
     */
    fun reportSpeak(model: MessageModel) {
        ConfigClient
                .getInstance()
                .speakReport(model)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(SpeakReportSubscriber())
    }

    class GameTrackSubscriber(private val callback: OnGameTrackCallback?, private val gameType: Int) : ResponseSubscriber<GameTrackRsp>("gamemall/tracking") {
        override fun onResponseSucceed(rsp: GameTrackRsp?) {
            super.onResponseSucceed(rsp)
            // Without a callback, only the base subscriber handles the response.
            callback?.let {
                callback.doCallBackTrack(rsp, gameType)
            }
        }
    }

    class SpeakReportSubscriber : ResponseSubscriber<Void>("speak/report")
}
