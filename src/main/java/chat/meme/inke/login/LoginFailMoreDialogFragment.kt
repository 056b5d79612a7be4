/*
 * Shows a cancelable dialog that hosts a LoginThreeModeView for choosing another login method. The
 * caller hands over a login type and a LoginThreeModeController through the setters before the
 * view is created, because onViewCreated reads both once: it passes the type to the view and
 * attaches the controller to it. The controller gets a callback that dismisses the dialog, so the
 * dialog closes whenever the controller runs that callback. Both references are dropped in
 * onDestroyView.
 */
package chat.meme.inke.login

import android.os.Bundle
import android.view.View
import chat.meme.infrastructure.ui.BaseDialogFragment
import com.chika.live.R

class LoginFailMoreDialogFragment : BaseDialogFragment() {
    companion object Factory {
        fun createFragment(): LoginFailMoreDialogFragment {
            return LoginFailMoreDialogFragment()
        }
    }

    private var threeLoginType: Int? = null

    private var controller: LoginThreeModeView.LoginThreeModeController? = null
    private var loginCallback: LoginThreeModeView.LoginCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_login_fail_more
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Once these are cleared, a recreated view attaches no controller unless setController is
        // called again.
        controller = null
        loginCallback = null
    }

    override fun onPrepareViews() {}

    override fun onRestoreState(savedInstanceState: Bundle?) {}

    override fun onSetupDialog() {
        this.setDialogCancelable(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.threeLoginClose).setOnClickListener(this::onCloseClicked)

        val threeLoginView = view.findViewById<LoginThreeModeView>(R.id.threeLoginView)
        threeLoginView.showOtherTips(getString(R.string.login_otherways), 8)
        threeLoginView.updateLoginType(threeLoginType)

        loginCallback = object : LoginThreeModeView.LoginCallback {
            override fun callback() {
                this@LoginFailMoreDialogFragment.dismiss()

            }
        }

        controller?.attachView(threeLoginView, loginCallback)
    }

    private fun onCloseClicked(v: View) {
        this.dismiss()
    }

    fun setThreeLoginType(threeLoginType: Int?) {
        this.threeLoginType = threeLoginType
    }

    fun setController(controller: LoginThreeModeView.LoginThreeModeController?) {
        this.controller = controller
    }
}
