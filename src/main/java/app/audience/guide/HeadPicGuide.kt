/*
 * Drives a prompt asking a streamer to upload a cover photo during early broadcasts. attach wires
 * the prompt's buttons and keeps the activity weakly. It also starts a per-second countdown that
 * shows the prompt at tick 240 if the cover is still missing. The prompt's upload button hides it
 * and opens the photo picker. A finished crop opens the cover route, and two seconds later hides
 * the prompt, stores a done flag and marks the cover as updated. All state lives in one shared
 * instance. release must be called to stop the timer, drop the views and cancel the pending
 * callback. onActivityResult must be forwarded for the picker to finish.
 */
package app.audience.guide

import android.animation.LayoutTransition
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.liveopen.router.LiveOpenRouter
import app.model.StringHolderG
import app.scheduler.Schedulers
import rx.android.schedulers.AndroidSchedulers
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.CastActivity
import chat.meme.inke.bean.response.StartCastResponse
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.utils.PortraitPicker
import com.chika.live.R
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscription

class HeadPicGuide {

    companion object {
        val TAG = HeadPicGuide::class.java.simpleName

        /**
         * One shared instance, created on first read through Holder.
         */
        val instance: HeadPicGuide
            get() = Holder.instance

    }

    private object Holder {
        val instance = HeadPicGuide()
    }

    /**
     * Delayed task posted after a crop; kept in a field so release can remove it from the main
     * handler before it fires.
     */
    var callback: Runnable? = null
    var subscription: Subscription? = null
    var layout: ConstraintLayout? = null
    var picker: PortraitPicker? = null
    /**
     * Last tick value from the countdown, which counts 0, 1, 2 and so on, one per second.
     */
    var elapsedSeconds: Long = 0
    /**
     * Tick at or past which the countdown unsubscribes; the prompt itself appears earlier, at tick
     * 240.
     */
    val maxDuration = 270
    private var castActivityRef: WeakReference<CastActivity>? = null
    private var headPicView: View? = null

    /**
     * The point is hidden when the cover is already updated, when shouldShow is false, or when the
     * upPhotoLive switch is open. For example, shouldShow true with the cover not updated and the
     * switch closed gives VISIBLE. The view is kept so the crop callback can hide it later.
     */
    fun showHeadPicPoint(headPicPoint: View, shouldShow: Boolean) {
        this.headPicView = headPicPoint
        val isUpPhoto = ControlConfigManager.getInstance().isOpen("upPhotoLive")
        headPicPoint.visibility = if (PersonalInfoHandler.getUserInfo().isCoverUpdated || !shouldShow || isUpPhoto) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing once the activity reference is missing or cleared by release. Both crop
     * outcomes set the picker field back to null, so results forwarded later by onActivityResult
     * go nowhere.
     */
    fun openPicker() {
        castActivityRef?.get()?.let {
            if (picker == null) {
                picker = PortraitPicker(it)
            }
            picker?.setCallback(object : PortraitPicker.CropCallback {
                override fun onComplete(imagePath: Uri?) {
                    picker = null
                    LiveOpenRouter.openSexyCover(it, imagePath?.path)
                    callback = Runnable {
                        layout?.visibility = View.GONE
                        SettingsHandler.getPersistPrefs().edit().putBoolean("SAVE_UPLOAD_HEAD_PIC", true).apply()
                        imagePath?.path?.let {
                            EventBus.getDefault().post(StringHolderG(it))
                            PersonalInfoHandler.getUserInfo().isCoverUpdated = true
                            if (headPicView != null) {
                                headPicView?.visibility = View.GONE
                            }
                        }
                    }
                    // The callback runs on the main handler after a 2000 ms delay, unless release
                    // removes it first.
                    StreamingApplication.mainHandler.postDelayed(callback!!, 2000L)
                }

                override fun onError(error: String?) {
                    picker = null
                    Log.e(TAG, "onError: $error")
                }
            })
            val picker = PortraitPicker(it)
            picker.pickFromAlbum(it)
        }

    }

    fun attach(resp: StartCastResponse, castActivity: CastActivity, dialogUploadHead: ConstraintLayout?) {
        bindDialogButtons(dialogUploadHead)
        layout = dialogUploadHead
        castActivityRef = WeakReference<CastActivity>(castActivity)
        startCountdown(resp)
    }

    private fun startCountdown(response: StartCastResponse) {
        if (shouldShowUploadTip(response)) {
            // The first value arrives after one second, when subscription is already assigned, so
            // the guard inside passes. Values are handled on the main thread, where the layout
            // change must happen.
            subscription = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe({
                        if (subscription != null && !subscription!!.isUnsubscribed) {
                            elapsedSeconds = it
                            if (elapsedSeconds >= maxDuration) {
                                subscription?.unsubscribe()
                            }
                            // Only tick 240 shows the prompt, and only if the cover is still
                            // missing and the switch is still closed at that moment.
                            if (elapsedSeconds == 240L && shouldShowHeadGuide()) {
                                showLayoutAnimated()
                            }
                        }
                    }, { printError(it) })
        }
    }

    private fun bindDialogButtons(dialogUploadHead: ConstraintLayout?) {
        val close = dialogUploadHead?.findViewById<View>(R.id.dialogUploadHeadClose)
        close?.setOnClickListener {
            hideLayout(dialogUploadHead, it)
        }
        val button = dialogUploadHead?.findViewById<View>(R.id.dialogUploadHeadBtn)
        button?.setOnClickListener {
            hideAndPickPhoto(dialogUploadHead, this, it)
        }
    }

    private fun hideLayout(dialogUploadHead: ConstraintLayout?, view: View) {
        dialogUploadHead?.visibility = View.GONE
    }

    private fun hideAndPickPhoto(dialogUploadHead: ConstraintLayout?, headPicGuide: HeadPicGuide, view: View) {
        dialogUploadHead?.visibility = View.GONE
        headPicGuide.openPicker()
    }

    private fun showLayoutAnimated() {
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(300L)
        layout?.layoutTransition = layoutTransition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layout?.setTransitionVisibility(View.VISIBLE)
        } else {
            layout?.visibility = View.VISIBLE
        }
    }


    /**
     * Gates the whole countdown. For example, liveTimes 4 returns false and no timer starts. The
     * same is true once the cover is updated, the switch is open, or SAVE_UPLOAD_HEAD_PIC has been
     * stored by an earlier crop.
     */
    private fun shouldShowUploadTip(response: StartCastResponse): Boolean {
        return response.liveTimes <= 3 && !PersonalInfoHandler.getUserInfo().isCoverUpdated && !ControlConfigManager.getInstance().isOpen("upPhotoLive") && !SettingsHandler.getPersistPrefs().getBoolean("SAVE_UPLOAD_HEAD_PIC", false)
    }

    private fun shouldShowHeadGuide(): Boolean {
        val isUpPhoto = ControlConfigManager.getInstance().isOpen("upPhotoLive")
        return !PersonalInfoHandler.getUserInfo().isCoverUpdated && !isUpPhoto
    }


    /**
     * Every field is null-checked, so this also runs without error when attach was never called.
     */
    fun release() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
        picker = null
        if (castActivityRef != null) {
            castActivityRef?.clear()
        }
        layout = null
        headPicView = null
        callback?.let {
            StreamingApplication.mainHandler.removeCallbacks(it)
        }
    }

    private fun printError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Must be forwarded from the activity so the picker can finish its pick and crop flow.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picker?.onActivityResult(requestCode, resultCode, data)
    }
}
