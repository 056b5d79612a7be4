/*
 * Shows the family's name, slogan and badge icon, and opens an editor screen for each one.
 * FamilyInfo comes from the arguments bundle into the activity-scoped SettingFamilyModel.
 * initViews posts it to infoLiveData, and the observer set in initData stores each value back into
 * the familyInfo field and redraws the views. Each click handler replaces the familyLayout
 * container with an editor built from the current familyInfo and adds it to the back stack, so
 * pressing back returns here. onDestroy cancels pending modifies on the shared model.
 */
package chat.meme.inke.family.view.fragment.setting

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.family.index.FamilyInfo
import chat.meme.inke.family.vm.SettingFamilyModel
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.fenvonor.meme.common.image.ImageLoader

/**
 * 家族设置界面
 */
class SettingFamilyFragment : BaseOffLineFragment() {
    private lateinit var familyInfo: FamilyInfo

    lateinit var viewModel: SettingFamilyModel

    private var nameTextView: AppCompatTextView? = null

    private var sloganTextView: AppCompatTextView? = null

    private var badgeIcon: SimpleDraweeView? = null

    /**
     * A null info leaves the views as they are, and an empty name or slogan shows a placeholder
     * string instead.
     */
    private fun showFamilyInfo(info: FamilyInfo?) {
        if (info != null) {
            if (TextUtils.isEmpty(info.familyName)) {
                nameTextView?.text = resources.getString(R.string.family_name)
            } else {
                nameTextView?.text = info.familyName
            }
            if (TextUtils.isEmpty(info.familyDesc)) {
                sloganTextView?.text =
                        resources.getString(R.string.family_setting_slogan_now)
            } else {
                sloganTextView?.text = info.familyDesc
            }
            // An empty icon skips loading, so the badge view keeps whatever image it showed
            // before.
            if (!TextUtils.isEmpty(info.familyIcon)) {
                badgeIcon?.let {
                    ImageLoader.with(it).load(info.familyIcon)
                }
            }
        }
    }


    override fun initParams() {
        viewModel = ViewModelProvider(requireActivity()).get(SettingFamilyModel::class.java)
        // The cast is non-null, so arguments must hold a FamilyInfo under this key or initParams
        // throws.
        familyInfo = arguments?.getSerializable("FamilyInfo") as FamilyInfo
        viewModel.familyInfo = familyInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.cancelModify()
    }

    override fun initViews() {
        val badgeLayout = view?.findViewById<View>(R.id.familyBadgeLayout)
        val nameLayout = view?.findViewById<View>(R.id.familyNameLayout)
        val sloganLayout = view?.findViewById<View>(R.id.familySloganLayout)
        nameTextView = view?.findViewById<AppCompatTextView>(R.id.familyNameTv)
        sloganTextView = view?.findViewById<AppCompatTextView>(R.id.familySloganTv)
        badgeIcon = view?.findViewById<SimpleDraweeView>(R.id.groupBadgeIcon)
        titleBar.setTitle(getString(R.string.family_setting))
        badgeLayout?.setOnClickListener {
            // The editor is built from the familyInfo field at click time, which the observer
            // keeps at the last value from infoLiveData.
            val dailogFragment = FamilyBadgeSettingFragment.newInstance(familyInfo)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.familyLayout, dailogFragment)
                .addToBackStack(FamilyBadgeSettingFragment.TAG)
                .commit()
        }
        nameLayout?.setOnClickListener {
            val dailogFragment = FamilyNameSettingFragment.newInstance(familyInfo)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.familyLayout, dailogFragment)
                .addToBackStack(FamilyNameSettingFragment.TAG)
                .commit()
        }
        sloganLayout?.setOnClickListener {
            val dailogFragment = FamilySloganSettingFragment.newInstance(familyInfo)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.familyLayout, dailogFragment)
                .addToBackStack(FamilySloganSettingFragment.getTag())
                .commit()
        }

        // postValue delivers later on the main thread, and the observer registered in initData
        // then receives this value and fills the views.
        viewModel.infoLiveData.postValue(familyInfo)
    }

    override fun getLayoutId(): Int = com.chika.live.R.layout.fragment_setting_family

    override fun initData() {
        // The fragment itself is the lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel?.infoLiveData?.observe(this) {
            familyInfo = it
            showFamilyInfo(it)
        }
    }

    override fun releaseResources() {
    }

    override fun showTitleBar(): Boolean {
        return true
    }

    companion object {
        private val TAG = SettingFamilyFragment::class.java.simpleName

        /**
         * @return fragment
         */
        @JvmStatic
        fun newInstance(): SettingFamilyFragment {
            // No arguments bundle is attached here, so the caller must supply one holding a
            // FamilyInfo under "FamilyInfo" before initParams runs.
            val fragment = SettingFamilyFragment()
            return fragment
        }
    }

}
