/*
 * Shared base for choose screens hosted in a CastActivity: it wires the close button, the caster
 * avatar with portrait cropping, coarse-location permission with a city lookup, PaidRoom limits
 * and analytics. initView reads the PaidRoom control config. When requestLocationPermission is
 * granted it leads to startLocation, which fills cityName from the last cached address or from an
 * asynchronous MeMeLocationManager callback. Crop results pass through ChooseCropCallback into
 * ChooseCallbackManager, and onDestroy cancels the location task and clears those shared
 * callbacks. Subclasses supply getChooseType and may override the empty cast hooks.
 */
package chat.meme.inke.live.choose

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.liveopen.router.LiveOpenRouter
import app.util2.LocationUtil
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.activity.CastActivity
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.live.choose.manager.ChooseCallbackManager
import chat.meme.inke.live.choose.manager.MeMeLocationManager
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.PortraitPicker
import callback.PermissionCallback
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.ui.fragment.LazyFragment
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest

abstract class BaseChooseFragment : LazyFragment() {

    /**
     * Kept so that onShowRationale can show the rationale through the same request object; each
     * requestLocationPermission call replaces it.
     */
    protected var permissionRequest: LegacyPermissionRequest? = null
        private set

    var locationManager: MeMeLocationManager? = null
        private set
    private var portraitPicker: PortraitPicker? = null
    protected var allowed: Boolean = false

    private var paidRoom: Boolean = false
    protected var type = 0
    /**
     * Set only when PaidRoom is open; it becomes null if the payload lacks the key.
     */
    private var maxLimit: Int? = 0
    private var minLimit: Int? = 0
    private var defaultLevel: Int = 4

    protected var needLocation: Boolean = true

    protected var cityName: String? = ""
    protected var cropMode = 0
    protected var locationEnabled: Boolean = true
    protected var title: String = ""

    /**
     * The room lock and the price are the state CommonChooseFragment's settings dialog writes
     * (setAllowed/setTitle for the lock, setType for the price); these read and write the same.
     */
    protected fun isLockEnabled(): Boolean = allowed

    protected fun getLockPassword(): String? = title

    protected fun setLockPassword(password: String) {
        title = password
    }

    protected fun getPrice(): Int = type

    /**
     * Only non-empty arguments go into the map, so an empty currency sends no currency key; item_1
     * is stored under str_item_1.
     */
    protected fun trackEvent(eventName: String, item: String, currency: String, city: String, attr: String, item_1: String) {
        val map = HashMap<String, Any>()
        if (!TextUtils.isEmpty(item)) {
            map["item"] = item
        }
        if (!TextUtils.isEmpty(currency)) {
            map["currency"] = currency
        }
        if (!TextUtils.isEmpty(city)) {
            map["city"] = city
        }
        if (!TextUtils.isEmpty(attr)) {
            map["attr"] = attr
        }
        if (!TextUtils.isEmpty(item_1)) {
            map["str_item_1"] = item_1
        }
        AnalyticsTracker.trackEventMap(eventName, map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        paidRoom = ControlConfigManager.getInstance().isOpen("PaidRoom")
        if (paidRoom) {
            val config: Map<String, Any> = ControlConfigManager.getInstance().getPayload("PaidRoom")
            maxLimit = (config["maxLimit"])?.toString()?.toDouble()?.toInt()
            minLimit = (config["minLimit"])?.toString()?.toDouble()?.toInt()
        }
    }

    abstract fun getChooseType(): Int

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun setupCloseButton(castClose: ImageView) {
        castClose.setOnClickListener { requireActivity().finish() }
    }

    open fun requestLocationPermission() {
        permissionRequest = LegacyPermissionRequest.create()
            .setActivity(activity)
            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .setCallback(object : PermissionCallback() {
                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    // The location manager is created only on the first grant, and later grants
                    // reuse it; with no activity, onGranted returns here before locationEnabled is
                    // set.
                    if (locationManager == null) {
                        activity ?: return
                        startLocation()
                    }

                    locationEnabled = true
                    // If permission is granted but device location is off, the GPS dialog is shown
                    // and the location callbacks are not notified.
                    if (!MeMeLocationManager.isLocationEnabled(castActivity)) {
                        MeMeLocationManager.showGpsDialog(castActivity)
                    } else {
                        ChooseCallbackManager.notifyLocationCallbacks()
                    }
                }

                override fun onShowRationale(requestCode: Int, permissions: MutableList<String>): Boolean {
                    permissionRequest?.showRationale(
                        activity,
                        context?.getString(R.string.moments_publish_gps_request)
                    )
                    return true
                }
            })
        permissionRequest?.retryRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Picker results are forwarded only while this fragment's menu is visible.
        if (isMenuVisible) {
            portraitPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager?.cancelLocationTask()
        // Clears the shared registrations that the crop callback and the location grant notify.
        ChooseCallbackManager.clearAll()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        portraitPicker?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    open fun startLocation() {
        // When device location is off, no manager is created and cityName keeps its previous
        // value.
        if (MeMeLocationManager.isLocationEnabled(castActivity)) {
            locationManager = MeMeLocationManager(requireContext(), object : MeMeLocationManager.LocationCallback {
                override fun callback(location: String) {
                    cityName = location
                }
            })

            if (locationEnabled) { //允许才开始定位
                // A cached admin area from LocationUtil is used directly; a fresh request is made
                // only when it is empty, and its callback sets cityName later.
                if (TextUtils.isEmpty(LocationUtil.getLastAddress()?.adminArea)) {
                    locationManager?.requestLocation()
                } else {
                    cityName = LocationUtil.getLastAddress()?.adminArea
                }

            }
        }
    }

    fun setupCastAvatar(castDraweeView: SimpleDraweeView) {
        showStartCastGuide()
        val userInfo = PersonalInfoHandler.getUserInfo()
        ImageLoader.with(castDraweeView)
                .placeholder(R.drawable.default_head)
                .load(userInfo.getUserPortraitUrl())
        // Requires the host to be a BaseActivity; the avatar click uses the picker with !!, so it
        // must be created before the listener can fire.
        portraitPicker = PortraitPicker(activity as BaseActivity)
        castDraweeView.setOnClickListener { portraitPicker!!.show(ChooseCropCallback(this@BaseChooseFragment)) }
    }

    private fun showStartCastGuide() {
        view?.findViewById<SimpleDraweeView>(R.id.start_cast_guide)?.apply {
            visibility = View.VISIBLE
            ImageLoader.with(this).loadResource(R.drawable.guideview)
        }
    }

    open fun onRetryLocation() {
        startLocation()
    }

    open fun onPrepareCast() {
    }

    open fun onRefreshCast() {
    }

    open fun startCast() {
    }

    open fun switchCamera() {
    }

    /**
     * Casts unconditionally, so callers need the fragment to be attached to a CastActivity.
     */
    val castActivity: CastActivity
        get() = activity as CastActivity

    /**
     * True when the activity can no longer be used: it is missing or finishing, or the fragment is
     * not added or is detached.
     */
    val isActivityGone: Boolean
        get() = activity == null || activity!!.isFinishing || !isAdded || isDetached


    /**
     * Holds the fragment so that the cover screen can open with the cropped file path; a null uri
     * or path does nothing, and errors are ignored.
     */
    class ChooseCropCallback(private val fragment: BaseChooseFragment) : PortraitPicker.CropCallback {
        override fun onComplete(uri: Uri?) {
            uri?.path?.let {
                ChooseCallbackManager.notifyUserHeadCallbacks(it)
                LiveOpenRouter.openSexyCover(fragment.activity!!, it)
            }
        }

        override fun onError(error: String?) {

        }
    }
}
