/*
 * Lets a family's badge be edited. A color grid and an image picker update a FamilyBadgeView
 * preview, and the confirm button sends the chosen color and icon URL through the activity-scoped
 * SettingFamilyModel. The family data arrives as a serialized argument and is bound into the
 * preview, while bgColor and iconUrl hold the pending edits until confirm. A picked image comes
 * back through the crop callback, is shown locally, then uploaded, and only a successful upload
 * sets iconUrl. Activity results reach the picker over EventBus, so initData must register before
 * picking, and releaseResources unregisters and cancels any pending modify.
 */
package chat.meme.inke.family.view.fragment.setting

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imaging.ImageRequestOptions
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.bean.response.OperatePhotoResponse
import chat.meme.inke.bean.response.UserLiteInfo
import chat.meme.inke.family.index.FamilyInfo
import chat.meme.inke.family.view.adapter.FamilyColorAdapter
import chat.meme.inke.family.vm.SettingFamilyModel
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.manager.PhotoAlbumManager
import chat.meme.inke.utils.PortraitPicker
import chat.meme.inke.view.FamilyBadgeView
import com.chika.live.R
import com.fenvonor.meme.common.image.MeMeDraweeView
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import family.ColorUtils
import intent.result.ActivityResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyBadgeSettingFragment : BaseOffLineFragment(), PortraitPicker.CropCallback {
  private var portraitPicker: PortraitPicker? = null
  private var colorRecycler: RecyclerView? = null
  private var confirmButton: AppCompatButton? = null
  var badgeView: FamilyBadgeView? = null
    private set
  private var badgeAddImage: MeMeDraweeView? = null
  private lateinit var familyInfo: FamilyInfo
  lateinit var viewModel: SettingFamilyModel
  /**
   * Pending background color: it starts at the default, becomes the saved color in initViews,
   * changes with each grid selection, and is what confirm sends.
   */
  private var bgColor: String = ColorUtils.getDefaultColor()
  /**
   * Stays empty until an upload returns a URL, so confirming without a successful upload sends an
   * empty icon.
   */
  private var iconUrl: String = ""

  companion object {
    val TAG: String = FamilyBadgeSettingFragment::class.java.simpleName

    @JvmStatic
    fun newInstance(familyInfo: FamilyInfo): FamilyBadgeSettingFragment {
      val instance = FamilyBadgeSettingFragment()
      val args = Bundle()
      args.putSerializable("FamilyInfo", familyInfo)
      instance.arguments = args
      return instance
    }
  }

  override fun initParams() {
    // Scoped to the activity, so the setting fragments of one activity share a single
    // SettingFamilyModel instance.
    viewModel = ViewModelProvider(requireActivity()).get(SettingFamilyModel::class.java)
    // The cast throws if the argument is missing, so the fragment has to be created through
    // newInstance.
    familyInfo = arguments?.getSerializable("FamilyInfo") as FamilyInfo
    viewModel.setFamilyInfo(familyInfo)
  }

  override fun initViews() {
    colorRecycler = view?.findViewById(R.id.familyColorRecycle)
    confirmButton = view?.findViewById(R.id.familyBadgeConfirm)
    badgeView = view?.findViewById(R.id.preFamilyBadge)
    badgeAddImage = view?.findViewById(R.id.badgeAddImg)
    familyInfo = arguments?.getSerializable("FamilyInfo") as FamilyInfo
    titleBar.setBackgroundColorRes(R.color.white)
    colorRecycler?.layoutManager = GridLayoutManager(activity, 5)
    // The adapter gets familyBgColor as stored, before bindFamilyInfo may replace a blank value
    // with the default.
    val familyColorAdapter =
        FamilyColorAdapter(
            requireContext(), ColorUtils.getColorList(), familyInfo.familyBgColor,
            object : FamilyColorAdapter.FamilyColorCallback {
              override fun callback(color: String) {
                Log.d(TAG, "callback color=: $color")
                bgColor = color
                // parseColor throws on a string it cannot parse, so every grid entry must be a
                // valid color string.
                badgeView?.setBadgeBackgroundColor(Color.parseColor(bgColor))
              }
            })
    colorRecycler?.adapter = familyColorAdapter

    // bindFamilyInfo runs before the check below and fills a blank color with the default, so
    // bgColor ends up as the saved color or the default.
    setupAvatarPicker()
    bindFamilyInfo()

    if (!TextUtils.isEmpty(familyInfo.familyBgColor)) {
      bgColor = familyInfo.familyBgColor
    }
    confirmButton?.setOnClickListener {
      // Sends the color string and its derived value together with the current iconUrl, and passes
      // the name and description through unchanged from familyInfo.
      val colorVal = ColorUtils.getColorValue(bgColor)
      viewModel.modifyInfo(
          0, activity!!, iconUrl, bgColor, colorVal, familyInfo.familyName, familyInfo.familyDesc)
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_setting_family_badge
  }

  override fun onError(errorMsg: String?) {
    Log.d(TAG, "onError: $errorMsg")
  }

  override fun onComplete(fileUri: Uri?) {
    val path: String? = fileUri?.path
    if (path != null) {
      if (badgeAddImage != null) {
        // Shows the local file at once, before the upload finishes.
        ImageLoader.with(badgeAddImage!!)
            .placeholder(R.drawable.bg_portrait_f8f8f8)
            .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
            .load(path)
      }
      // The badge preview and iconUrl change only when the response carries a URL and the badge
      // image view exists; otherwise iconUrl keeps its previous value.
      PhotoAlbumManager.uploadImage(path) { response: OperatePhotoResponse? ->
        val url: String? = response?.data?.url
        if (url != null && badgeView?.headerIv != null) {
          iconUrl = url
          val imageView = badgeView?.headerIv
          ImageLoader.with(imageView!!)
              .placeholder(R.drawable.bg_portrait_f8f8f8)
              .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
              .load(url)
        }
      }
    }
  }

  override fun onBackClick(v: View?) {
    activity?.supportFragmentManager?.popBackStack()
  }

  private fun setupAvatarPicker() {
    if (badgeAddImage != null) {
      ImageLoader.with(badgeAddImage!!)
          .placeholder(R.drawable.bg_portrait_f8f8f8)
          .loadResource(R.drawable.ic_plus)
    }

    portraitPicker = PortraitPicker(activity as BaseActivity)
    val userInfo: UserLiteInfo = PersonalInfoHandler.getCachedUserInfo()
    // Album options are set only when the cached user is the room's anchor; for anyone else they
    // are left unset.
    if (RtmRoomManager.getAnchorId() == userInfo.uid) {
      portraitPicker!!.setAlbumOptions(resources.getStringArray(R.array.gallery_album))
    }
    badgeAddImage?.setOnClickListener { portraitPicker!!.show(this) }
  }

  private fun bindFamilyInfo() {
    // Writes into the shared FamilyInfo, so later reads see the default instead of a blank color.
    if (familyInfo.familyBgColor.isNullOrBlank()) {
      familyInfo.familyBgColor = ColorUtils.getDefaultColor()
    }
    badgeView?.setBadgeBackgroundColor(Color.parseColor(familyInfo.familyBgColor))
    if (!TextUtils.isEmpty(familyInfo.familyIcon)) {
      // The !! throws if the badge view or its header image is missing, unlike the null-safe calls
      // around it.
      ImageLoader.with(badgeView?.headerIv!!)
          .placeholder(R.drawable.bg_portrait_f8f8f8)
          .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8F)))
          .load(familyInfo.familyIcon)
    }
    if (!TextUtils.isEmpty(familyInfo.familyName)) {
      badgeView?.setFamilyName(familyInfo.familyName)
    } else {
      badgeView?.setFamilyName(resources.getString(R.string.family_name))
    }
  }

  override fun releaseResources() {
    // Cancels any pending modify and stops event delivery, which undoes the registration in
    // initData.
    viewModel.cancelModify()
    EventBus.getDefault().unregister(this)
  }

  override fun initData() {
    EventBus.getDefault().register(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun updateBadgeInfo(activityResult: ActivityResult) {
    // Hands results from the hosting activity to the picker, which reports back through this
    // fragment's CropCallback methods because show was passed this.
    portraitPicker?.onActivityResult(
        activityResult.resultCode, activityResult.requestCode, activityResult.data)
  }
}
