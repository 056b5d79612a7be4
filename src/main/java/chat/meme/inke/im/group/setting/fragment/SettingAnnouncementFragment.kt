/*
 * Edits a team's announcement. The Team comes in through the fragment arguments and seeds a text
 * field limited by a CharInputFilter. That filter's count callback drives the Finish button and
 * the counter, and Finish sends the filtered text to SettingGroupModel.updateAnnouncement. Any
 * value then emitted on messageLiveData2 closes the screen by popping the back stack. The
 * title-bar back action and the system back press both go through onBackClick, which asks for
 * confirmation first. initParams must run before initViews and initData, because both read team
 * and viewModel.
 */
package chat.meme.inke.im.group.setting.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.family.utils.CharInputFilter
import chat.meme.inke.im.group.setting.vm.SettingGroupModel
import chat.meme.inke.manager.SensiWordManager
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team

class SettingAnnouncementFragment : BaseOffLineFragment() {

    companion object {
        val TAG = SettingAnnouncementFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(team: Team): SettingAnnouncementFragment {
            val fragment = SettingAnnouncementFragment()
            val bundle = Bundle().apply {
                putSerializable("TeamInfo", team)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun getTag() = SettingAnnouncementFragment.TAG
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting_group_announcement

    lateinit var viewModel: SettingGroupModel
    private lateinit var team: Team

    override fun initParams() {
        team = arguments?.getSerializable("TeamInfo") as Team
        // The model is scoped to this fragment, so each opened screen gets its own
        // SettingGroupModel instance.
        viewModel = ViewModelProvider(this)[SettingGroupModel::class.java]
    }

    /**
     * The edit is discarded only after the positive button; the negative button just closes the
     * dialog and leaves the screen open.
     */
    override fun onBackClick(v: View?) {
        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.family_group_edit_exit))
            setPositiveButton(R.string.family_group_edit_pop_exit) { dialog, which ->
                dialog.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity?.supportFragmentManager?.popBackStack()
                }
            }
            setNegativeButton(R.string.family_group_edit_pop_no) { dialog, which ->
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun initViews() {
        val userNameEdt = view?.findViewById<AppCompatEditText>(R.id.settingAnnouncementEdit)
        val userNameNum = view?.findViewById<AppCompatTextView>(R.id.settingAnnouncementCount)
        titleBar.apply {
            setTitle(getString(R.string.family_group_edit_announcement))
            setRightIconVisibility(View.GONE)
            setRightText(getString(R.string.family_group_edit_finish))
        }
        val charInputFilter = CharInputFilter(9, 200, false)
        userNameEdt?.filters = arrayOf(charInputFilter)
        // The filter is installed before setText, so the existing announcement passes through the
        // same filter as typed text.
        // Finish is enabled only while the filter reports a count above zero. The label shows the
        // shared CharInputFilter.currentCount against the 200 limit.
        charInputFilter.setOnCountChangeListener { sequence, count ->
            if (count > 0) {
                titleBar.rightTextView.isEnabled = true
                titleBar.rightTextView.setTextColor(requireActivity().resources.getColor(R.color.brand_color))
            } else {
                titleBar.rightTextView.isEnabled = false
                titleBar.rightTextView.setTextColor(requireActivity().resources.getColor(R.color.tcs))
            }
            userNameNum?.text = "${CharInputFilter.currentCount}/200"
        }
        userNameEdt?.setText(team.announcement)
        titleBar.setRightClickListener { v ->
            val sensiWordManager = SensiWordManager.getInstance()
            // Sensitive words are filtered first, then "\r\n" is stripped before "\n" so
            // Windows-style breaks vanish whole, and trim removes surrounding whitespace: "a\r\nb
            // " is sent as "ab".
            val name = sensiWordManager.filterSensiWord(userNameEdt?.text.toString())
            viewModel.updateAnnouncement(team.id, name.replace("\r\n", "").replace("\n", "").trim())
        }
        // The callback is tied to viewLifecycleOwner, so it is removed with the view, and system
        // back shows the same confirmation dialog as the title-bar back.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@SettingAnnouncementFragment.onBackClick(null)
            }
        })
    }

    override fun initData() {
        // The emitted value is unused; every emission pops this screen off the back stack.
        viewModel.messageLiveData2.observe(this) { tips ->
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun releaseResources() {
        viewModel.releaseRepostory()
    }
}
