/*
 * Hosts a video player inside a LinearLayout. It inflates a layout that holds a texture view and
 * status views, opens a VOD player through MeMediaPlayerFacade, attaches the player to the texture
 * view, and routes all player events through one listener. playVideo opens a local file and
 * playStream opens a stream URL; both record playType and url, which the listener later reads to
 * tag failure callbacks and log entries. syncPosition keeps an existing player aligned with a
 * remote timeline by seeking or changing speed, and opens a new player only when none exists.
 * release stops and frees the player and clears the field, so control calls do nothing until a
 * player is opened again.
 */
package chat.meme.inke.party.karaoke.player

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import chat.meme.inke.databinding.ViewMediaPlayerIjkBinding
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import chat.meme.mediaplayer.IMeMediaPlayer
import chat.meme.mediaplayer.IMeVodPlayer
import chat.meme.mediaplayer.MeMediaPlayerFacade
import chat.meme.mediaplayer.ScaleMode
import com.chika.live.R
import toast.ToastUtils

/**
 * 将播放器和渲染视图集成在UI中
 */
class MediaPlayerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with attach set to true, so its views become children of this layout
     * as soon as the view is constructed.
     */
    val binding = ViewMediaPlayerIjkBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both failure paths read this to pick the log sub-flow, and only playStream sets it to 1.
     */
    private var playType: Int = 0//0 播放本地视频 1 播放流
    /**
     * 视频播放地址，这个地址是有文件名的全路径，例如
     * 本地视频的地址 /mnt/extra-sdcard/DCIM/Camera/1446631452641.mp4
     */
    private var url: String? = ""
    /**
     * This holds the last requested start or sync position and is handed to playFailed together
     * with url.
     */
    private var startPosition: Long = 0

    /**
     * 视频播放回调
     */
    var playCallBack: IPlayCallBack? = null

    /**
     * 播放开始前，是否需要暂停播放
     */
    private var pausePending = false
    /**
     * This is null before playVideo or playStream runs and again after release; every control
     * method uses safe calls, so it does nothing then.
     */
    private var player: IMeVodPlayer? = null


    private val playerListener = object : IMeMediaPlayer.IMeMediaPlayerListener {

        // Every error shows the failed state, notifies the callback and sends a log entry; only
        // the toast is skipped, and only for error code 2002.
        override fun onPlayerError(iMeMediaPlayer: IMeMediaPlayer, errorCode: Int, extra: Int) {
            showLoadFailed()
            playCallBack?.playFailed(url, startPosition)
            if (errorCode != 2002) {
                ToastUtils.makeText(this@MediaPlayerView.context, R.string.ktv_unplay_toast).show()
            }
            val builder = KibanaLogBuilder.create("PlayVideo")
            if (playType == 1) {
                builder.addRootInfo("sub-flow", "playStream")
                builder.addDetailInfo("flow-url", url)
            } else {
                builder.addRootInfo("sub-flow", "playLocal")
            }
            builder.addDetailInfo("flow-result", "onPlayerError")
            builder.addDetailInfo("result-code", errorCode)
            builder.send()
        }

        // Only states 6, 4 and 8 are handled. State 8 follows the same failure path as
        // onPlayerError but shows no toast, and it logs the state value as the result code.
        override fun onPlayerState(iMeMediaPlayer: IMeMediaPlayer, state: Int) {
            when (state) {
                6 -> {
                    playCallBack?.playFinished()
                }
                4 -> {
                    hideStatus()
                }
                8 -> {
                    playCallBack?.playFailed(url, startPosition)
                    showLoadFailed()
                    val builder = KibanaLogBuilder.create("PlayVideo")
                    if (playType == 1) {
                        builder.addRootInfo("sub-flow", "playStream")
                        builder.addDetailInfo("flow-url", url)
                    } else {
                        builder.addRootInfo("sub-flow", "playLocal")
                    }
                    builder.addDetailInfo("flow-result", "onPlayerState")
                    builder.addDetailInfo("result-code", state)
                    builder.send()
                }
            }
        }

        // This forwards the frame size so the texture view can apply the FIT_CENTER scale mode set
        // before playback.
        override fun onPlayerVideoSizeChanged(iMeMediaPlayer: IMeMediaPlayer, width: Int, height: Int, videoSarNum: Int, videoSarDen: Int) {
            binding.textureView.setVideoSize(width, height)
        }

        override fun onPlayerSeiData(player: IMeMediaPlayer?, type: Int, data: String?, length: Int) {

        }

        // Info 1 shows loading, and 2 and 4 hide it. On 4, a pause requested through playVideo is
        // applied once and then cleared, so later info 4 events do not pause again.
        override fun onPlayerInfo(iMeMediaPlayer: IMeMediaPlayer, what: Int, extra: Int) {
            when (what) {
                1 -> {
                    showLoading()
                }
                2 -> {
                    hideStatus()
                }
                4 -> {
                    hideStatus()
                    if (pausePending) {//暂停视频播放
                        pausePending = false
                        player?.pause()
                    }
                }
            }
        }
    }

    private fun showLoadFailed() {
        binding.playStatusView.visibility = View.VISIBLE
        binding.playStatusView.setText(R.string.ktv_window_loadingfailed)
        binding.videoStatusIcon.visibility = View.VISIBLE
        binding.videoStatusIcon.setImageResource(R.drawable.home_icon_refresh)
    }

    private fun showLoading() {
        binding.playStatusView.visibility = View.VISIBLE
        binding.playStatusView.setText(R.string.ktv_window_mvloading)
        binding.videoStatusIcon.visibility = View.VISIBLE
        binding.videoStatusIcon.setImageResource(R.drawable.loading_anim)
    }

    private fun hideStatus() {
        binding.playStatusView.visibility = View.GONE
        binding.videoStatusIcon.visibility = View.GONE
    }

    /**
     * 获取当前播放视频的截图
     *
     * @return 返回当前画面的 Bitmap，视图不可见时返回 null
     */
    fun getScreenShot(): Bitmap? {
        // The result is null whenever the texture view is hidden, which includes the time after
        // release.
        var map: Bitmap? = null
        if (binding.textureView.visibility == View.VISIBLE) {
            map = binding.textureView.getScreenShot()
        }
        return map
    }

    /**
     * 播放视频流
     */
    fun playStream(streamUrl: String?) {
        // A null or empty URL returns at once and leaves the current player and state unchanged.
        if (TextUtils.isEmpty(streamUrl)) {
            return
        }
        playType = 1
        url = streamUrl
        binding.textureView.visibility = View.VISIBLE
        binding.textureView.setScaleMode(ScaleMode.FIT_CENTER, null)
        showLoading()
        // Unlike playVideo, this opens through openVodPlayerDirect, shows loading before opening,
        // and never applies pausePending.
        player = MeMediaPlayerFacade.openVodPlayerDirect(streamUrl)
        // Both play paths mute the player.
        player?.setVolume(0f)
        player?.apply {
            binding.textureView.setPlayer(this)
        }

        player?.setPlayerListener(playerListener)

        // Playback starts only when the player reports it is not playing; a null player skips this
        // step.
        if (player?.isPlaying == false) {
            player?.play()
        }
    }

    /**
     * 播放视频  本地视频的地址 /mnt/extra-sdcard/DCIM/Camera/1446631452641.mp4
     */
    fun playVideo(url: String, position: Long, prepare: Boolean, pausePending: Boolean) {
        // With prepare set to true, the player is only prepared and no loading status appears;
        // otherwise playback starts at position. pausePending is stored so the info listener can
        // pause once info 4 arrives.
        startPosition = position
        playType = 0
        binding.textureView.visibility = View.VISIBLE
        this.url = url
        this.pausePending = pausePending
        binding.textureView.setScaleMode(ScaleMode.FIT_CENTER, null)
        player = MeMediaPlayerFacade.openVodPlayer(url)
        player?.setVolume(0F)
        binding.textureView.setPlayer(player)

        player?.setPlayerListener(playerListener)

        if (prepare) {
            player?.prepare()
        } else {
            showLoading()
            if (player?.isPlaying == false) {
                player?.playByPosition(position)
            }
        }
    }

    /**
     * This lets outside code force the failed display and report playFailedAndFinished, which no
     * listener path calls.
     */
    fun notifyPlayFailed() {
        showLoadFailed()
        playCallBack?.playFailedAndFinished()
    }

    /**
     * 释放视图和播放器
     */
    fun release() {
        // Hiding the view also makes getScreenShot return null. The field is cleared after the
        // facade release, so later pause, resume or sync calls no longer reach that player.
        binding.textureView.visibility = View.GONE
        player?.stop()//停止视频播放
        MeMediaPlayerFacade.releaseVodPlayer(player)
        player = null
    }

    /**
     * 同步视频，收到同步时间轴消息时调用
     *
     * @param videoUrl 同步视频的地址
     * @param position 同步时间
     */
    fun syncPosition(videoUrl: String?, position: Long) {
        // A null or empty URL is ignored. An existing player is kept and only its position or
        // speed changes, while a null player makes this open videoUrl through playVideo at
        // position, neither prepared-only nor paused.
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        binding.textureView.visibility = View.VISIBLE
        url = videoUrl
        startPosition = position
        player?.also {
            // For example, with position 25000 and currentPosition 12000 the gap is 13000, so it
            // seeks. With 13000 and 11500 the gap is 1500, so speed becomes 1.5. A player behind
            // by 1000 or less plays at 1.0.
            if (position - it.currentPosition > 10_000) {// 误差超过10秒，校准播放进度
                it.seek(position)
            } else if (position - it.currentPosition > 1_000) {// 误差超过1秒，以1.5倍语速追赶播放进度
                it.setPlaySpeed(1.5f)
            } else if (position < it.currentPosition) {// 播放进度超前，以0.8倍语速放慢播放进度
                it.setPlaySpeed(0.8f)
            } else {// 误差不超过1秒
                it.setPlaySpeed(1.0f)
            }
        } ?: playVideo(videoUrl!!, position, false, false)
    }

    /**
     * Pause and resume act on the current player and do nothing once release has cleared it.
     */
    fun pausePlayback() {
        player?.pause()
    }

    fun resumePlayback() {
        player?.play()
    }
}
