/*
 * Sets up a screen-capture live broadcast. The portrait or landscape choice is restored from
 * preferences, mirrored into casterVm.cameraEnabled and saved on each change. Pressing start first
 * makes sure RECORD_AUDIO is granted, then starts ScreenCapture. Once capture is enabled, camera
 * capture is released, the microphone is turned on, the capture is handed to casterVm and
 * startCast runs. Between onViewCreated and onDestroyView the fragment listens on the EventBus and
 * stops capture when a start-cast response refuses the cast.
 */
package chat.meme.inke.live.choose

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import chat.meme.inke.bean.response.StartCastResponse
import chat.meme.inke.databinding.FragmentChooseGamingBinding
import chat.meme.inke.live.capture.screen_capture.ScreenCapture
import chat.meme.inke.schema.WatchStreamAction
import com.chika.live.R
import com.fenvonor.meme.common.utils.permission.PermissionRequest
import app.model.StreamActionEvent
import logging.Logger2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import callback.PermissionCallback
import logging.KibanaFactory
import app.util2.EventBusUtil
import app.util2.PreferenceStore2

class ChooseGamingFragment : CommonChooseFragment() {

    private var binding: FragmentChooseGamingBinding? = null
    private var screenCapture: ScreenCapture? = null
    /**
     * Returns one of two type values, chosen by whether portrait is selected.
     */
    override fun getChooseType(): Int {
        return if (portrait == true) 0x10000 else 0x20000
    }

    private val tag = "ChooseGamingFragment"
    /**
     * Initializers and init blocks run in declaration order, so this default is replaced by the
     * stored preference in the init block below.
     */
    private var portrait: Boolean? = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_gaming
    }

    override fun hasThemeSelector(): Boolean {
        return true
    }

    override fun shouldReportAct(): Boolean {
        return true
    }

    override fun supportsCameraSwitch(): Boolean {
        return false
    }

    override fun supportsQueueMode(): Boolean {
        return false
    }

    override fun isActivityMode(): Boolean {
        return true
    }

    override fun getTrackModule(): String {
        return getString(R.string.live406_live)
    }

    override fun getTitleCategory(): String {
        return "gameLiveTitle"
    }

    override fun canToggleMirror(): Boolean {
        return false
    }

    init {
        portrait = PreferenceStore2.getInstance().getBoolean("last_gaming_portrait", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentChooseGamingBinding.bind(view)
        // The listeners are attached before the initial isChecked write, so restoring the saved
        // choice goes through the same handlers as a user tap.
        binding?.gamePortraitRb?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> onPortraitChecked(buttonView, isChecked) }
        binding?.gameLandscapeRb?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> onLandscapeChecked(buttonView, isChecked) }
        binding?.gamePortraitRb?.isChecked = portrait == true
        // Camera-enabled follows the portrait choice, and the same flag is passed to
        // ScreenCapture.start.
        casterVm.cameraEnabled.setValue(portrait)
        // Paired with the unregister in onDestroyView, so start-cast events are handled only while
        // the view exists.
        EventBusUtil.register(this)
    }

    override fun onStartClicked() {
        val permissionRequest = PermissionRequest.create()
        if (!permissionRequest.hasPermissions(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
            // Without microphone permission, capture starts only from onGranted; a denial triggers
            // another request that carries the audio rationale text.
            permissionRequest.setCallback(object : PermissionCallback() {
                override fun onDenied(
                    requestCode: Int,
                    permissions: List<String>,
                ): Boolean {
                    permissionRequest?.requestWithCallback(
                        this@ChooseGamingFragment,
                        this,
                        permissions,
                        "Gaming Live",
                        getString(R.string.audio_permission)
                    )
                    return true
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    startCapture(this@ChooseGamingFragment)
                }
            }).requestFromFragment(this, Manifest.permission.RECORD_AUDIO)
        } else {
            startScreenCapture()
        }
    }

    private fun startScreenCapture() {
        // One ScreenCapture is created per fragment and reused; its capture callback is replaced
        // on every start.
        if (screenCapture == null) {
            screenCapture = ScreenCapture(activity)
        }
        screenCapture?.setCaptureCallback(object : ScreenCapture.OnScreenCaptureCallback {
            override fun onScreenCapture(enable: Boolean) {
                // A refused capture turns the microphone off and does not start the cast.
                if (!enable) {
                    Logger2.debug("onScreenCapture() disabled")
                    casterVm?.micEnabled?.setValue(false)
                    return
                }
                castActivity.releaseCaptureAsync()
                casterVm?.micEnabled?.setValue(true)
                casterVm?.setScreenCapture( getScreenCapture(this@ChooseGamingFragment))
                startCast()
            }
        })
        screenCapture?.start(casterVm.isCameraEnabled)
    }

    /**
     * The two radio handlers trigger each other by setting the opposite button, and the outer
     * handler's writes after the nested call decide the final state. Example, tapping landscape:
     * onLandscapeChecked(true) unchecks portrait, whose handler runs with false and sets portrait
     * to true. Control then returns, and the outer handler sets portrait to false and stores
     * false.
     */
    private fun onPortraitChecked(buttonView: CompoundButton, isChecked: Boolean) {
        casterVm.cameraEnabled.setValue(isChecked)
        binding?.gameLandscapeRb?.isChecked = !isChecked
        PreferenceStore2.getInstance().putBoolean("last_gaming_portrait", isChecked)
        portrait = true
    }

    private fun onLandscapeChecked(buttonView: CompoundButton, isChecked: Boolean) {
        casterVm.cameraEnabled.setValue(!isChecked)
        binding?.gamePortraitRb?.isChecked = !isChecked
        portrait = false
        PreferenceStore2.getInstance().putBoolean("last_gaming_portrait", !isChecked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchEventResult(event: StreamActionEvent) {
        if (event.action === WatchStreamAction.ACTION_START) {
            val response = event.payload as StartCastResponse?
            if (response == null || !response.isCanStart || response.isInvisible || response.isBanned) {
                KibanaFactory.createKibana(tag)
                    .rootFlowMsg("start cast error").send()
                screenCapture?.stop()
            }
        }
    }

    val portraitMode: Boolean?
        get() = portrait

    companion object {
        /**
         * These companion helpers reach the private screenCapture and startScreenCapture; the
         * anonymous callbacks above call through them.
         */
        fun getScreenCapture(chooseGamingFragment: ChooseGamingFragment): ScreenCapture? {
            return chooseGamingFragment.screenCapture
        }

        fun startCapture(chooseGamingFragment: ChooseGamingFragment) {
            chooseGamingFragment.startScreenCapture()
        }

        /**
         * The arguments bundle stays empty; the orientation comes from preferences.
         */
        fun newInstance(): ChooseGamingFragment {
            val arguments = Bundle()
            val fragment = ChooseGamingFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
