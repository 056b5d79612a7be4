/*
 * Edits a team's name in the same way as the announcement screen. The Team comes from the
 * "TeamInfo" argument, and a CharInputFilter capped at 20 drives the counter and the Finish
 * button. Finish sends the sensitive-word-filtered text to SettingGroupModel.updateTeamName. When
 * messageLiveData2 emits, a toast shows the new name and the back stack is popped. Back navigation
 * here pops immediately, without a confirmation dialog.
 */
package chat.meme.inke.im.group.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.family.utils.CharInputFilter
import chat.meme.inke.im.group.setting.vm.SettingGroupModel
import chat.meme.inke.manager.SensiWordManager
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import toast.ToastUtils

class SettingGroupNameFragment : BaseOffLineFragment() {

    companion object {
        val TAG = SettingGroupNameFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(team: Team): SettingGroupNameFragment {
            val fragment = SettingGroupNameFragment()
            val bundle = Bundle().apply {
                putSerializable("TeamInfo", team)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun getTag() = SettingGroupNameFragment.TAG
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting_group_name

    lateinit var viewModel: SettingGroupModel
    private lateinit var team: Team

    override fun initParams() {
        // This requires the argument set by newInstance; without it, the cast to Team fails.
        team = arguments?.getSerializable("TeamInfo") as Team
        viewModel = ViewModelProvider(this)[SettingGroupModel::class.java]
    }

    override fun onBackClick(v: View?) {
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun initViews() {
        val userNameNum = view?.findViewById<AppCompatTextView>(R.id.settingNameCount)
        val userNameEdt = view?.findViewById<AppCompatEditText>(R.id.settingGroupNameEdit)
        titleBar.apply {
            setTitle(getString(R.string.family_group_edit_name))
            setRightIconVisibility(View.GONE)
            setRightText(getString(R.string.family_group_edit_finish))
        }
        val charInputFilter = CharInputFilter(9, 20, false)
        // The listener and the filter are both in place before setText, so the initial team name
        // is counted and Finish starts enabled if the count is above zero. The label shows the
        // callback's count against 20.
        charInputFilter.setOnCountChangeListener { sequence, count ->
            if (count > 0) {
                titleBar.rightTextView.isEnabled = true
                titleBar.rightTextView.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.brand_color
                    )
                )
            } else {
                titleBar.rightTextView.isEnabled = false
                titleBar.rightTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tcs))
            }
            userNameNum?.text = "$count/20"
        }
        userNameEdt?.filters = arrayOf(charInputFilter)
        userNameEdt?.setText(team.name.toString())
        titleBar.setRightClickListener {
            val sensiWordManager = SensiWordManager.getInstance()
            val name = sensiWordManager.filterSensiWord(userNameEdt?.text.toString())
            // Only "\n" is removed inside the text, and trim drops surrounding whitespace, so
            // "ab\ncd " is sent as "abcd".
            viewModel.updateTeamName(team.id, name.replace("\n", "").trim())
        }
        // The callback is registered per view lifecycle, so system back pops directly, the same as
        // the title-bar back.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@SettingGroupNameFragment.onBackClick(null)
            }
        })
    }

    override fun initData() {
        viewModel.messageLiveData2.observe(this) { name ->
            val context = activity
            // The name in the toast is recomputed from the EditText with the same filtering as the
            // submit, not taken from the emitted value, so it reflects the field's text at the
            // moment of the emission.
            val t = getString(R.string.family_group_edit_name_change)
                .format(SensiWordManager.getInstance().filterSensiWord(view?.findViewById<AppCompatEditText>(R.id.settingGroupNameEdit)?.text.toString()).replace("\n", "").trim())
            ToastUtils.makeText(context, t, Toast.LENGTH_LONG).show()
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun releaseResources() {
        viewModel.releaseRepostory()
    }
}
