/*
 * Sets up the party-video choice screen on top of CommonChooseFragment, offering a four, six or
 * nine tile grid whose code (4096, 8192 or 16384) becomes the choose type. Picking a grid stores
 * the code, posts RoomTypeUpdate on EventBus, saves it through SettingsHandler and dims the other
 * two buttons. The camera and cast actions are allowed only when both CAMERA and RECORD_AUDIO are
 * granted; if either is missing, a PermissionDeniedEvent is posted instead. cameraManager is
 * lateinit and assigned in onViewCreated, so the cast hooks and canToggleMirror throw if they run
 * before that.
 */
package chat.meme.inke.live.choose

import android.Manifest
import android.os.Bundle
import android.view.View
import app.live.share.CameraManager2
import chat.meme.inke.StreamingApplication
import chat.meme.inke.databinding.FragmentChoosePartyVideoBinding
import chat.meme.inke.handler.SettingsHandler
import chat.meme.videosdk.video.FaceEffectManager
import com.chika.live.R
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest
import app.model.PermissionDeniedEvent
import app.liveroom.type.RoomTypeUpdate
import org.greenrobot.eventbus.EventBus

class ChoosePartyVideoFragment : CommonChooseFragment() {

    /**
     * Assigned in onViewCreated; every use goes through ?., so calls made before then change
     * nothing.
     */
    private var binding: FragmentChoosePartyVideoBinding? = null
    /**
     * Tile count that matches videoType (4, 6 or 9), updated with it in selectVideoType.
     */
    private var selectedIndex = 4
    /**
     * Starts at 4096 until bindClickListeners applies the saved value; getChooseType returns it.
     */
    private var videoType = 4096

    lateinit var cameraManager: CameraManager2

    override fun getLayoutId(): Int = R.layout.fragment_choose_party_video

    /**
     * Every resume loads the no-effect face item.
     */
    override fun onResume() {
        super.onResume()
        initFaceEffect()
        val prefs = SettingsHandler.getPrefs()
        // If the flag was never written, it reads as true, so the denial event is posted on each
        // resume until the flag is set to false.
        val status = prefs.getBoolean("key_first_camera_permission", true)
        if (status) {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentChoosePartyVideoBinding.bind(view)
        cameraManager = CameraManager2(castActivity)
    }

    override fun getTrackModule(): String = getString(R.string.videoparty_name)

    override fun getTitleCategory(): String = "mutiVideoChatTitle"

    override fun getChooseType(): Int = videoType

    override fun hasThemeSelector(): Boolean = true

    override fun supportsCameraSwitch(): Boolean = true

    override fun isActivityMode(): Boolean = false

    override fun filterActName(string: String?): String = ""

    override fun supportsQueueMode(): Boolean = true

    override fun initData() {
        super.initData()
        bindClickListeners()
    }

    override fun initListener() {
        super.initListener()
        // Resets the shared FaceEffectManager instance to effect index 0.
        FaceEffectManager.getInstance(StreamingApplication.getInstance()).effectIndex = 0
    }

    private fun bindClickListeners() {
        // The saved code goes through selectVideoType, which posts RoomTypeUpdate and saves the
        // same value again. A saved value other than the three codes is still used as videoType,
        // but all buttons stay at 0.6 and selectedIndex keeps its old value.
        val defaultVideoType = SettingsHandler.getPrefs().getInt("party_video_type", 4096)
        selectVideoType(defaultVideoType)
        binding?.partyVideoSix?.setOnClickListener {
            selectVideoType(8192)
        }
        binding?.partyVideoFour?.setOnClickListener {
            selectVideoType(4096)
        }
        binding?.partyVideoNine?.setOnClickListener {
            selectVideoType(16384)
        }
    }

    override fun onPrepareCast() {
        super.onPrepareCast()
        val req = LegacyPermissionRequest.create()
        // super.onPrepareCast runs first whether or not permission is granted. The camera opens
        // only if both permissions are held.
        if (req.hasPermissions(requireActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            cameraManager.openCamera()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun onStartClicked() {
        // Does nothing if the fragment is no longer attached.
        val act = activity ?: return
        val req = LegacyPermissionRequest.create()
        if (req.hasPermissions(act, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            super.onStartClicked()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    override fun onRefreshCast() {
        super.onRefreshCast()
        val req = LegacyPermissionRequest.create()
        if (req.hasPermissions(requireActivity(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            // Restarts the activity's preview first and then refreshes this fragment's camera
            // manager.
            castActivity.restartCameraPreview()
            cameraManager.refreshCamera()
        } else {
            EventBus.getDefault().post(PermissionDeniedEvent())
        }
    }

    /**
     * Mirroring can be toggled only while the camera manager does not report a lock.
     */
    override fun canToggleMirror(): Boolean = !cameraManager.isMirrorLocked()

    override fun startCast() {
        // Turns the mic flag off before casting; this step is skipped when casterVm is null.
        casterVm?.micEnabled?.value = false
        // Any exception from reading or applying the camera config is swallowed, so
        // super.startCast always runs.
        try {
            castActivity.streamController.applyCameraConfig(cameraManager.getCameraConfig())
        } catch (ignored: Exception) {
        }
        super.startCast()
    }

    // 4096: four screens, 8192: six screens, 16384: nine screens
    private fun selectVideoType(i: Int) {
        videoType = i
        EventBus.getDefault().post(RoomTypeUpdate(i))
        SettingsHandler.setPartyVideoType(i)
        // Dims all three buttons and then brightens the chosen one. For example, 8192 leaves Six
        // at 1.0 and the others at 0.6, and sets selectedIndex to 6.
        binding?.partyVideoSix?.alpha = 0.6f
        binding?.partyVideoFour?.alpha = 0.6f
        binding?.partyVideoNine?.alpha = 0.6f
        when (i) {
            8192 -> {
                binding?.partyVideoSix?.alpha = 1.0f
                selectedIndex = 6
            }
            4096 -> {
                binding?.partyVideoFour?.alpha = 1.0f
                selectedIndex = 4
            }
            16384 -> {
                binding?.partyVideoNine?.alpha = 1.0f
                selectedIndex = 9
            }
        }
    }

    private fun initFaceEffect() {
        FaceEffectManager.getInstance(StreamingApplication.getInstance())
            .loadNoneEffectItem()
    }

    companion object {
        /**
         * Attaches an empty arguments bundle.
         */
        fun createInstance(): ChoosePartyVideoFragment {
            val args = Bundle()
            val fragment = ChoosePartyVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
