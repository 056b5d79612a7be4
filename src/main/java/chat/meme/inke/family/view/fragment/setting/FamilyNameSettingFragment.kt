/*
 * Lets a family's name be edited. The serialized FamilyInfo fills an input field limited by
 * CharInputFilter, and confirm sends only the typed name through the activity-scoped
 * SettingFamilyModel. EventBus is registered in initData and unregistered in releaseResources.
 * ActivityRequest events that arrive in between set the field and button state according to the
 * request code.
 */
package chat.meme.inke.family.view.fragment.setting

import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.family.index.FamilyInfo
import chat.meme.inke.family.utils.CharInputFilter
import chat.meme.inke.family.vm.SettingFamilyModel
import com.chika.live.R
import intent.result.ActivityRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyNameSettingFragment : BaseOffLineFragment() {
  companion object {
    val TAG: String = FamilyNameSettingFragment::class.java.simpleName
    @JvmStatic
    fun newInstance(familyInfo: FamilyInfo): FamilyNameSettingFragment {
      val instance = FamilyNameSettingFragment()
      val args = Bundle()
      args.putSerializable("FamilyInfo", familyInfo)
      instance.arguments = args
      return instance
    }
  }

  private lateinit var familyInfo: FamilyInfo
  lateinit var viewModel: SettingFamilyModel
  private var nameEdit: AppCompatEditText? = null
  private var confirmButton: AppCompatButton? = null

  override fun initParams() {
    // The cast throws if the argument is missing, so the fragment has to be created through
    // newInstance.
    familyInfo = arguments?.getSerializable("FamilyInfo") as FamilyInfo
    viewModel = ViewModelProvider(requireActivity()).get(SettingFamilyModel::class.java)
    viewModel.setFamilyInfo(familyInfo)
  }

  override fun initViews() {
    nameEdit = view?.findViewById(R.id.settingNameEdit)
    confirmButton = view?.findViewById(R.id.familyNameConfirm)
    titleBar.setBackgroundColorRes(R.color.white)
    nameEdit?.filters = arrayOf<InputFilter>(CharInputFilter(9, 6, true))
    nameEdit?.setText(familyInfo.familyName.toString())
    confirmButton?.setOnClickListener(View.OnClickListener {
      // Icon, colors and description go out as empty strings, and only the name comes from the
      // field.
      viewModel.modifyInfo(1, requireActivity(), "", "", "", nameEdit?.text.toString(), "")
    })
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_setting_family_name
  }

  override fun onBackClick(view: View?) {
    activity?.supportFragmentManager?.popBackStack()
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
  fun onUpdateFamilyEvent(isModify: ActivityRequest) {
    // Drops events that arrive while no view exists, because the fields below would not be bound
    // then.
    if (view == null) {
      return
    }
    // Code 0 only logs, and code 3 clears the field and enables confirm again. Any other code, for
    // example 5, greys the text and disables confirm.
    when (isModify.requestCode) {
      0 -> Log.d(TAG, "onUpdateFamilyEvent: code =0 不需要做任何处理")
      3 -> {
        nameEdit?.setText("")
        confirmButton?.isEnabled = true
      }
      else -> {
        nameEdit?.setTextColor(activity!!.resources.getColor(R.color.color_bcbcbc))
        confirmButton?.isEnabled = false
      }
    }
  }
}
