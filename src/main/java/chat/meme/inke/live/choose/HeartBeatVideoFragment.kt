/*
 * Runs a pre-cast screen for a heartbeat video room: it shows the avatar area, camera mirror,
 * beauty panel and legal text, and starts the cast after a countdown or when the start button is
 * pressed. In castType 1 the avatar cycles through a loaded heartbeat list, and in castType 2 it
 * shows one portrait read from a global store. The countdown is a shared timer kept under one key;
 * the lifecycle methods create, pause, resume and remove it, and its finish callback calls
 * startCast. startCast checks the lock password, activity choice, attachment and network in turn,
 * then builds StartCastParams and hands them to the host activity.
 */
package chat.meme.inke.live.choose

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.live.share.CameraManager2
import chat.meme.inke.StreamingApplication
import chat.meme.inke.bean.parameter.StartCastParams
import chat.meme.inke.beauty.BeautyPanelDialog
import chat.meme.inke.databinding.FragmentChooseHeartBeatBinding
import chat.meme.inke.foundation.BaseContract
import chat.meme.inke.foundation.GlobalBizMgr
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.utils.UserManager
import chat.meme.inke.live.friends.HeartbeatInfo
import chat.meme.inke.live.friends.HeartbeatModel
import chat.meme.inke.operate_activity.pre_choose.ActChooseDoPresenter
import chat.meme.inke.operate_activity.pre_choose.model.ActInfo
import chat.meme.inke.pk2.heart.model.WelnoRaRsp
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.LocaleHelper
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.SpanBuilder
import chat.meme.inke.utils.timer.GlobalTimer
import chat.meme.inke.utils.timer.TimerManager
import chat.meme.videosdk.video.FaceEffectManager
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest
import config2.ResourceItem
import app.model.PermissionDeniedEvent
import imaging.ImageRequestOptions
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import toast.ToastUtils
import app.util2.DisplayUtil
import app.util2.LocationUtil
import app.scheduler.Schedulers
import zendesk.support.SupportEngine
import zendesk.support.guide.ViewArticleActivity
import zendesk.support.request.RequestActivity

/**
 * Pre-cast screen for heartbeat video.
 *
 * castType 1: rotates avatars taken from the heartbeat list.
 * castType 2: shows the avatar of the pending heart invite.
 */
class HeartBeatVideoFragment : BaseChooseFragment(), BaseContract.BaseListView<ActInfo> {

    /**
     * Set true in onResume and false in onPause. The delayed timer start checks it, so a countdown
     * never begins while the fragment is paused.
     */
    private var resumed = false
    /**
     * Becomes true once the delayed start has created the timer. After that, pause and resume only
     * pause and restart the timer instead of creating it again.
     */
    private var timerStarted = false
    var binding: FragmentChooseHeartBeatBinding? = null
        private set
    private var actInfoList: List<ActInfo>? = null
    lateinit var cameraManager: CameraManager2
    private var beautyPanelDialog: BeautyPanelDialog? = null
    private var selectedActInfo: ActInfo? = null
    private var beautyItems: List<ResourceItem>? = null
    private var avatarSubscription: Subscription? = null
    /**
     * Grows by one on every avatar tick and is never reset. It is reduced modulo the list size
     * when used, so it wraps through the list.
     */
    private var avatarIndex = 0
    /**
     * Copied from the heartbeat info and passed into the cast parameters. It stays 0 when no info
     * has arrived, as in castType 2.
     */
    private var pkSupported = 0
    /**
     * Only used for the first button label. The timer's own length is set separately in
     * startTimerDelayed.
     */
    private val tickSeconds = 5
    /**
     * Every TimerManager call in this class uses this key, so all of them act on the same
     * countdown.
     */
    private val timerKey = "HeartBeatTime"
    /**
     * Read only in initListener, so setCastType must be called before that runs for the value to
     * take effect.
     */
    private var castType = 1

    // Countdown shown on the start button; starts the cast when it runs out
    private val tickCallback = object : GlobalTimer.Callback {
        override fun onFinish() {
            if (!isActivityGone) {
                startCast()
            }
        }

        override fun ignore(): Boolean = false

        // millis / 1000 uses integer division, so 3400 ms shows "(3S)". Values under 1000 ms are
        // skipped, so the label never reads "(0S)". The text is set on the UI thread because the
        // timer may call from another thread.
        override fun onTick(millis: Long) {
            Log.d("HeartBeatVideoFragment", "onTick: $millis")
            if (!isActivityGone) {
                if (binding?.startCastBtn != null && millis / 1000 > 0L) {
                    castActivity.runOnUiThread {
                        binding?.startCastBtn?.text = getString(R.string.RM_start_line) + "(" + millis / 1000 + "S)"
                    }
                }
            }
        }
    }

    /**
     * Builds two spans of text in the same color, the legal hint followed by the agreement text,
     * and makes the whole view open the support article on click.
     */
    private fun setupLegalText() {
        if (context != null) {
            if (binding?.agreementView != null) {
                val spanBuilder = SpanBuilder()
                spanBuilder.openSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_9affffff)))
                    .appendString(resources.getString(R.string.live_legal_hint)).closeSpan()
                spanBuilder.openSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_9affffff)))
                    .appendString(resources.getString(R.string.fmt_cast_aggrement)).closeSpan()
                binding?.agreementView?.setText(spanBuilder.build())
                binding?.agreementView?.setOnClickListener { onLegalTextClick() }
            }
        }
    }

    /**
     * Opens a support article screen with a contact button whose request form carries device tags
     * (SDK level, model, manufacturer). Any exception while building or showing it is caught and
     * only printed, so a click cannot crash the screen.
     */
    private fun onLegalTextClick() {
        try {
            CommonUtils.identifySupportUser()
            val configuration = RequestActivity.builder()
                .withFiles()
                .withTags("Android", "1.15.5", "2036", "" + Build.VERSION.SDK_INT, Build.MODEL, Build.MANUFACTURER)
                .config()
            val articleId = "8713828984719".toLong()
            ViewArticleActivity.builder(articleId)
                .withContactUsButtonVisible(true)
                .withEngines(SupportEngine.engine())
                .show(requireActivity(), configuration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call starts a new 330 ms interval and keeps only the latest subscription. onDestroy
     * unsubscribes that one.
     */
    private fun onHeartbeatInfo(info: HeartbeatInfo) {
        pkSupported = info.pkSupported
        val list = info.list
        // Rotate the avatar through the list every 330 ms
        val observable = Observable.interval(330L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
        // With three avatars, ticks 0, 1, 2, 3 load entries 0, 1, 2, 0. Loading happens on the
        // main thread because of observeOn.
        avatarSubscription = observable.subscribe({ _ ->
            binding?.meMeDraweeHead?.let {
                ImageLoader.with(it)
                    .options(ImageRequestOptions().setRoundAsCircle(true))
                    .placeholder(R.drawable.default_head)
                    .failureImage(R.drawable.default_head)
                    .load(list[avatarIndex % list.size])
            }
            avatarIndex++
        }, { e -> e.printStackTrace() })
    }

    /**
     * Resets the face effect to index 0 whenever listeners are set up, so each visit starts from
     * the same effect.
     */
    private fun setupFaceEffect() {
        FaceEffectManager.getInstance(StreamingApplication.getInstance2()).setEffectIndex(0)
        binding?.castBeautyTv?.setOnClickListener { v -> onFaceEffectClick(v) }
    }

    /**
     * The beauty panel opens only when the camera permission is granted. Otherwise a
     * PermissionDeniedEvent is posted for another part of the app to handle.
     */
    private fun onFaceEffectClick(view: View) {
        if (LegacyPermissionRequest.create().hasPermissions(castActivity, "android.permission.CAMERA")) {
            toggleBeautyPanel(true)
            AnalyticsTracker.trackBasicEvent("pretty_face_click", UserManager.getUid(), 0L, "prelive", "", 0L, "")
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    /**
     * The manager is created here, so switchCamera and startCast depend on initListener having run
     * first.
     */
    private fun setupCameraManager() {
        cameraManager = CameraManager2(castActivity)
        binding?.btnMirror?.let { cameraManager.attach(it) }
        binding?.btnMirror?.setOnClickListener { switchCamera() }
    }

    /**
     * Called with true to open the panel and with false from the panel's own dismiss listener. The
     * false path dismisses the dialog, saves its stickers back into beautyItems for the next
     * opening, and clears the reference.
     */
    private fun toggleBeautyPanel(show: Boolean) {
        if (!isDetached && activity != null) {
            val beautyView = binding?.castBeautyTv
            if (beautyView != null) {
                if (beautyPanelDialog == null && show) {
                    val dialog = BeautyPanelDialog()
                    beautyPanelDialog = dialog
                    dialog.setStickers(beautyItems)
                    beautyPanelDialog!!.setStickerTabVisible(true)
                    beautyPanelDialog!!.show(requireActivity().supportFragmentManager, null)
                    beautyPanelDialog!!.setDismissListener { _ ->
                        try {
                            toggleBeautyPanel(false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (beautyPanelDialog != null) {
                    beautyPanelDialog!!.dismiss()
                    beautyItems = beautyPanelDialog!!.getStickers()
                    beautyPanelDialog = null
                }

                // Opening the panel hides these controls (INVISIBLE) with a fade-out, and closing
                // it shows them again with a fade-in. Views that are GONE are left as they are.
                val views = arrayOf<View?>(
                    beautyView,
                    binding?.startCastBtn!!,
                    binding?.btnMirror!!,
                    binding?.castBeautyTv!!
                )
                val animation = AnimationUtils.loadAnimation(
                    requireActivity(),
                    if (!show) R.anim.fade_in_center else R.anim.fade_out_center
                )
                for (view in views) {
                    if (view != null && view.visibility != View.GONE) {
                        view.visibility = if (show) View.INVISIBLE else View.VISIBLE
                        if (animation != null) {
                            view.startAnimation(animation)
                        }
                    }
                }
            }
        }
    }

    private fun startRotateAnimation() {
        binding?.castAnimIcon?.let { ImageLoader.with(it).loadResource(R.drawable.cast_heart) }
        // Pivot type 1 is relative to the view itself, so 0.5/0.5 rotates about the view's centre.
        // The mode restarts the rotation each time, and a count of -1 repeats it without end, one
        // turn every 2 s.
        val animation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f).apply {
            duration = 2000L
            fillAfter = true
            interpolator = LinearInterpolator()
            repeatMode = 1
            repeatCount = -1
        }
        binding?.meMeDraweeViewBg?.startAnimation(animation)
    }

    private fun setupStartLayout() {
        // In a Japanese locale the start button gets an extra 25 dp of bottom margin. The layout
        // params are assigned back so the change is applied.
        if (LocaleHelper.isJapaneseLocale()) {
            val layoutParams = binding?.startCastBtn?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin + DisplayUtil.dpToPx(25f)
            )
            binding?.startCastBtn?.layoutParams = layoutParams
        }
        binding?.startCastBtn?.setOnClickListener { v -> onStartClick(v) }
    }

    /**
     * Needs both camera and audio permissions. Removing the countdown first keeps its onFinish
     * from calling startCast a second time after this manual start.
     */
    private fun onStartClick(view: View) {
        if (LegacyPermissionRequest.create()
                .hasPermissions(requireActivity(), "android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        ) {
            TimerManager.getInstance().removeTimers(timerKey)
            startCast()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    /**
     * Besides the base behaviour, updates the mirror button through the camera manager so it shows
     * the current camera.
     */
    override fun switchCamera() {
        super.switchCamera()
        binding?.btnMirror?.let { cameraManager.toggle(it) }
    }

    /**
     * Fills in the views in order. The button label starts at the full count, e.g. "(5S)", before
     * the first tick arrives.
     */
    override fun initListener() {
        super.initListener()
        setupLegalText()
        setupCameraManager()
        binding?.castClose?.let { setupCloseButton(it) }
        setupFaceEffect()
        setupStartLayout()
        startRotateAnimation()
        binding?.startCastBtn?.text = getString(R.string.RM_start_line) + "(" + tickSeconds + "S)"
        if (castType == 1) {
            // The observer is bound to the fragment's lifecycle, so heartbeat updates stop being
            // delivered once the fragment is destroyed.
            val model = ViewModelProvider(this)[HeartbeatModel::class.java]
            model.loadHeartbeat()
            model.liveData.observe(this) { info -> onHeartbeatInfo(info) }
        } else if (castType == 2) {
            val data = GlobalBizMgr.getInstance().get(14) as WelnoRaRsp.WelnoRaListData?
            val requestBuilder = binding?.meMeDraweeHead?.let {
                ImageLoader.with(it)
                    .options(ImageRequestOptions().setRoundAsCircle(true))
                    .placeholder(R.drawable.default_head)
                    .failureImage(R.drawable.default_head)
            }
            // If the stored entry is missing, the default head image is shown instead of a
            // portrait.
            if (data != null) {
                requestBuilder?.load(data.portrait)
            } else {
                requestBuilder?.loadResource(R.drawable.default_head)
            }
        }
    }

    /**
     * Adds the password dialog with commitAllowingStateLoss, so it can be shown even after state
     * has been saved. The entered password is only stored, and the cast is not started again from
     * here.
     */
    fun showLockPwdDialog() {
        try {
            val dialog = CastLockPwdDialog.newInstance()
            childFragmentManager.beginTransaction().add(dialog, "CastLockPwdDialog").commitAllowingStateLoss()
            dialog.setCallback(object : CastLockPwdDialog.CastLockCallback {
                override fun callback(pwd: String) {
                    Log.d("BaseChooseFragment", "callback: pwd received")
                    setLockPassword(pwd)
                }

                override fun onDismiss() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startCast() {
        try {
            // Saves the camera state for the activity before any check can return. A failure, such
            // as the manager not yet set up, is ignored.
            castActivity.cameraSettings.update(cameraManager.getCameraState())
        } catch (e: Exception) {
        }
        // With the lock on, the password must be exactly 4 characters. An empty or wrong-length
        // one opens the dialog and ends this attempt.
        if (isLockEnabled() && (TextUtils.isEmpty(getLockPassword()) || getLockPassword()?.length != 4)) {
            showLockPwdDialog()
            return
        }
        if (needsActSelection()) {
            ToastUtils.makeText(requireActivity(), R.string.chooseactivity3).show()
            return
        }
        if (isDetached) {
            return
        }
        if (!NetworkUtils.isEnabled()) {
            ToastUtils(context, requireContext().resources.getString(R.string.cast_network_state), 17, 0, 0).show()
            return
        }
        AnalyticsTracker.trackBasicEvent("strat_connect_click", 0L, 0L, "0", "", 0L, "")
        // The chosen activity is reported only when one was picked. With no list, or an empty
        // list, casting goes on without one.
        val t = selectedActInfo
        if (t != null) {
            ActChooseDoPresenter(castActivity.lifecycle)
                .doSelect(getChooseType(), UserManager.getUid(), t.seqId)
        }
        val params = StartCastParams()
        params.roomType = 64
        params.topic = 0L
        params.password = getLockPassword()
        params.price = getPrice()
        params.setTitle("")
        params.pkSupported = pkSupported
        // The location is added only when a last address is known. Otherwise params leave it
        // unset.
        if (LocationUtil.getLastAddress() != null) {
            params.setLocation(LocationUtil.getLastAddress()!!.adminArea)
        }
        castActivity.startCast(params, 0)
    }

    /**
     * Stops the avatar rotation, closes an open beauty panel, and removes the countdown and its
     * callback so onFinish cannot call startCast after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        val subscription = avatarSubscription
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
        val dialog = beautyPanelDialog
        if (dialog != null && dialog.isDialogShowing) {
            dialog.dismiss()
        }
        TimerManager.getInstance().removeTimers(timerKey)
        TimerManager.getInstance().removeCallback(timerKey, tickCallback)
    }

    /**
     * Pauses rather than removes the timer, so the remaining time carries over to onResume.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        if (timerStarted) {
            TimerManager.getInstance().pauseTimer(timerKey)
        }
    }

    /**
     * The first resume schedules creation 2 s later. Later resumes just restart the existing
     * timer.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if (timerStarted) {
            TimerManager.getInstance().startTimer(timerKey)
        } else {
            startTimerDelayed(2000L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentChooseHeartBeatBinding.bind(view)
    }

    // An activity must be chosen when a list of activities is offered
    private fun needsActSelection(): Boolean {
        val list = actInfoList
        if (list != null) {
            if (!list.isEmpty() && selectedActInfo == null) {
                return true
            }
        }
        return false
    }

    private fun startTimerDelayed(delay: Long) {
        // The check inside runs when the delay ends. If the fragment was paused in the meantime,
        // nothing starts, and the next onResume schedules another try.
        StreamingApplication.mainHandler.postDelayed({
            if (resumed && !timerStarted) {
                timerStarted = true
                // Configures a 5000 ms countdown with 1000 ms steps under the shared key, attaches
                // the tick callback, then starts it.
                TimerManager.getInstance().resetTimer(5000L, 1000L, timerKey, true)
                TimerManager.getInstance().addCallback(timerKey, tickCallback)
                TimerManager.getInstance().startTimer(timerKey)
            }
        }, delay)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_heart_beat
    }

    /**
     * Stores the offered activity list, which needsActSelection checks before a cast can start.
     */
    override fun onBusinessSuccess(list: List<ActInfo>?) {
        actInfoList = list
    }

    override fun onBusinessFailed(message: String?) {
    }

    override fun getItemOffset(): Int = 0

    fun setCastType(castType: Int) {
        this.castType = castType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Passed as the choose type when the selected activity is reported in startCast.
     */
    override fun getChooseType(): Int = 64

    companion object {
        /**
         * Attaches an empty argument bundle. The cast type is set separately through setCastType.
         */
        fun create(): HeartBeatVideoFragment {
            val args = Bundle()
            val fragment = HeartBeatVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
