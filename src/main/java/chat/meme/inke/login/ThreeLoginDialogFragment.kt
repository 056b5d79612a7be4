/*
 * Shows a dialog that offers other login methods. The caller passes in a tips string and a
 * LoginThreeModeView.LoginThreeModeController through the setters. When the view is created, the
 * fragment fills in the tips, wires the close button, and hands the LoginThreeModeView and a
 * dismissing callback to that controller. The setters must therefore run before onViewCreated to
 * take effect.
 */
package chat.meme.inke.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import chat.meme.infrastructure.ui.BaseDialogFragment
import com.chika.live.R

class ThreeLoginDialogFragment : BaseDialogFragment() {
    private var tipsText: String = ""
    private var modeListener: LoginThreeModeView.LoginThreeModeController? = null
    private var loginCallback: LoginThreeModeView.LoginCallback? = null

    private fun dismissAndFinish(view: View?) {
        dismiss()
        // Closing also finishes the host activity unless it is a LoginChooseActivity, which stays
        // open underneath.
        if (activity !is LoginChooseActivity) {
            activity?.finish()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Both references are cleared, so after the view is gone the fragment holds neither; a
        // controller for a new view has to be set again through setModeListener.
        modeListener = null
        loginCallback = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tips = requireView().findViewById<AppCompatTextView>(R.id.threeLoginTips)
        val close =
            requireView().findViewById<AppCompatTextView>(R.id.threeLoginClose)
        val loginView = requireView().findViewById<LoginThreeModeView>(R.id.threeLoginView)
        tips.text = tipsText
        close.setOnClickListener { v: View -> dismissAndFinish(v) }
        val loginTips = requireActivity().resources.getString(R.string.login_otherways)
        loginView.setLoginTips(loginTips)
        // The view is switched to login type 1 before the controller is attached.
        loginView.updateLoginType(1)
        loginCallback = object : LoginThreeModeView.LoginCallback {
            override fun callback() {
                dismiss()
            }
        }
        // When no controller was set, the view is shown but nothing is attached to it.
        modeListener?.attachView(loginView, loginCallback)

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_three_login
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setupWindow() {
        isCancelable = true
    }

    fun setModeListener(modeListener: LoginThreeModeView.LoginThreeModeController?) {
        this.modeListener = modeListener
    }

    fun setTipsText(tipsText: String) {
        this.tipsText = tipsText
    }

    companion object {

        fun newInstance(): ThreeLoginDialogFragment {
            return ThreeLoginDialogFragment()
        }
    }
}
