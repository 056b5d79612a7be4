/*
 * Sets up the video choice screen on CommonChooseFragment with choose type 64, activity mode on
 * and act reporting on. Once the view exists, it creates a CameraManager2, starts the preview
 * right away and resets the face effect index to 0. Each resume reloads the face effect item.
 * Start, prepare and refresh actions need both CAMERA and RECORD_AUDIO; if either is missing, a
 * PermissionDeniedEvent is posted on EventBus.
 */
package chat.meme.inke.live.choose

import android.Manifest
import android.os.Bundle
import android.view.View
import app.live.share.CameraManager2
import chat.meme.inke.StreamingApplication
import chat.meme.inke.handler.SettingsHandler
import chat.meme.videosdk.video.FaceEffectManager
import com.chika.live.R
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest
import app.model.PermissionDeniedEvent
import org.greenrobot.eventbus.EventBus

class ChooseVideoFragment : CommonChooseFragment() {
    /**
     * Lateinit and assigned in onViewCreated; any hook that runs before then throws on access.
     */
    lateinit var cameraManager: CameraManager2

    override fun getLayoutId(): Int = R.layout.fragment_choose_video

    override fun onResume() {
        super.onResume()
        val prefs = SettingsHandler.getPrefs()
        // If the flag was never written, it reads as true, so the denial event is posted on each
        // resume until it is stored as false.
        val status = prefs.getBoolean("key_first_camera_permission", true)
        if (status) {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
        FaceEffectManager.getInstance(StreamingApplication.getInstance()).loadEffectItem()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraManager = CameraManager2(castActivity)
        // Must follow the assignment above, because startPreview reads the lateinit cameraManager.
        startPreview()
        resetFaceEffect()
    }

    override fun isActivityMode(): Boolean = true

    override fun getTrackModule(): String = getString(R.string.live406_live)

    override fun getTitleCategory(): String = "videoTitle"

    override fun getChooseType(): Int = 64

    override fun supportsCameraSwitch(): Boolean = true

    override fun hasThemeSelector(): Boolean = true

    override fun supportsQueueMode(): Boolean = false

    override fun shouldReportAct(): Boolean = true

    private fun startPreview() {
        cameraManager.startPreview()
    }

    private fun resetFaceEffect() {
        FaceEffectManager.getInstance(StreamingApplication.getInstance()).effectIndex = 0
    }

    override fun onStartClicked() {
        val req = LegacyPermissionRequest.create()
        // requireActivity throws if the fragment is detached.
        if (req.hasPermissions(requireActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            super.onStartClicked()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun onPrepareCast() {
        super.onPrepareCast()
        val req = LegacyPermissionRequest.create()
        if (req.hasPermissions(requireActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            cameraManager.openCamera()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun onRefreshCast() {
        super.onRefreshCast()
        val req = LegacyPermissionRequest.create()
        if (req.hasPermissions(requireActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            // Restarts the activity's preview before refreshing the camera manager.
            castActivity.restartCameraPreview()
            cameraManager.refreshCamera()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun canToggleMirror(): Boolean = !cameraManager.isMirrorLocked()

    override fun startCast() {
        casterVm?.micEnabled?.value = false
        // Config errors are swallowed so that super.startCast still runs.
        try {
            castActivity.streamController.applyCameraConfig(cameraManager.getCameraConfig())
        } catch (ignored: Exception) {
        }

        super.startCast()
    }

    companion object {
        fun createInstance(): ChooseVideoFragment {
            val args = Bundle()
            val fragment = ChooseVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
