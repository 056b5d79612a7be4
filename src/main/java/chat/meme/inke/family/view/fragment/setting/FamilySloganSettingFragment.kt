/*
 * Lets the user edit the family slogan. It reads a FamilyInfo from the arguments bundle, shows its
 * familyDesc in a filtered input, and on confirm sends the typed text through the activity-scoped
 * SettingFamilyModel. It is registered with EventBus from initData until releaseResources, which
 * also cancels any pending modify.
 */
package chat.meme.inke.family.view.fragment.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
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

class FamilySloganSettingFragment : BaseOffLineFragment() {

    /**
     * Only initParams sets this, and initViews reads it, so initParams must run first or the
     * lateinit access throws.
     */
    private lateinit var familyInfo: FamilyInfo

    lateinit var viewModel: SettingFamilyModel

    private var sloganEdit: EditText? = null

    private var confirmButton: View? = null

    override fun initParams() {
        // The model is scoped to the activity, so this fragment and SettingFamilyFragment share
        // the same instance and its familyInfo.
        viewModel = ViewModelProvider(requireActivity()).get(SettingFamilyModel::class.java)

        // The cast is non-null, so the bundle must hold a FamilyInfo under the same key that
        // newInstance writes.
        familyInfo = arguments?.getSerializable("FamilyInfo") as FamilyInfo
        viewModel.familyInfo = familyInfo

    }


    // A non-zero code locks the slogan input and the confirm button
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFamilyEvent(event: ActivityRequest) {
        // Events can arrive while the fragment has no view, and then there is nothing to update.
        if (view == null) {
            return
        }
        if (event.requestCode != 0) {
            sloganEdit?.setTextColor(
                requireActivity().resources.getColor(com.chika.live.R.color.color_bcbcbc)
            )
            confirmButton?.setEnabled(false)
        }
    }

    override fun initViews() {
        titleBar.setBackgroundColorRes(com.chika.live.R.color.white)
        val sloganInput = view?.findViewById<EditText>(R.id.settingSloganEdit)
        val confirmView = view?.findViewById<AppCompatButton>(R.id.familySloganConfirm)
        sloganEdit = sloganInput
        confirmButton = confirmView
        // Assigning the array replaces any filters the layout set on this field.
        sloganInput?.filters = arrayOf(CharInputFilter(9, 16, true))

        sloganInput?.setText("${familyInfo.familyDesc}")
        // The text is read when the button is tapped, so the latest edit is sent, not the initial
        // familyDesc.
        confirmView?.setOnClickListener {
            viewModel?.modifyInfo(
                2,
                requireActivity(),
                "",
                "",
                "",
                "",
                sloganInput?.text?.toString()
            )
        }
    }

    override fun releaseResources() {
        viewModel?.cancelModify()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int = com.chika.live.R.layout.fragment_setting_family_slogan

    /**
     * Popping the activity's back stack returns to the screen that added this fragment with
     * addToBackStack, such as SettingFamilyFragment.
     */
    override fun onBackClick(view: View?) {
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {
        private val TAG = FamilySloganSettingFragment::class.java.simpleName

        /**
         * @return tag fragment
         */
        fun getTag(): String {
            // SettingFamilyFragment uses this simple class name as the back stack entry name.
            return TAG
        }

        /**
         * @param familyInfo :Family
         * @return fragment
         */
        @JvmStatic
        fun newInstance(familyInfo: FamilyInfo): FamilySloganSettingFragment {
            val fragment = FamilySloganSettingFragment()
            val args = Bundle()
            args.putSerializable("FamilyInfo", familyInfo)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // This is paired with the unregister in releaseResources, and onUpdateFamilyEvent only
        // receives events while the fragment is registered.
        EventBus.getDefault().register(this)

    }

}
