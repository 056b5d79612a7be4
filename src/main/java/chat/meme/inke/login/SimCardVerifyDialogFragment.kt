/*
 * Shows an opaque bottom sheet, built from the dialog_login_fail_sim layout, with a retry action
 * and a quit action. Retry closes the sheet only when NetworkUtils.isSimReady reports ready;
 * otherwise it shows a toast and the sheet stays open. Quit closes the sheet and also finishes the
 * host activity unless that host is LoginChooseActivity. The sheet has no close button, can be
 * cancelled by tapping outside it, and dims the background by 0.6.
 */
package chat.meme.inke.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import chat.meme.inke.utils.NetworkUtils
import com.chika.live.R
import com.fenvonor.meme.common.ui.BaseBottomSheet
import toast.ToastUtils

class SimCardVerifyDialogFragment : BaseBottomSheet() {

    companion object Factory {
        fun createFragment(): SimCardVerifyDialogFragment {
            return SimCardVerifyDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_fail_sim, container, false)
    }

    override fun shouldShowCloseButton(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetOpaque
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.loginAgainTv).setOnClickListener(this::onRetryClicked)
        view.findViewById<View>(R.id.loginQuitTv).setOnClickListener(this::onQuitClicked)
    }

    private fun onRetryClicked(v: View) {
        val webLogin = NetworkUtils.isSimReady(context)
        if (webLogin) {
            this.dismiss()
        } else {
            ToastUtils.makeText(activity, getString(R.string.login2_sim_toast), Toast.LENGTH_LONG).show()
        }
    }

    private fun onQuitClicked(v: View) {
        this.dismiss()

        // activity is null once the fragment is detached, and in that case only the dismiss
        // happens.
        activity?.let {
            if (it !is LoginChooseActivity) {
                it.finish()
            }
        }
    }

    override fun shouldCancelOnOutside(): Boolean {
        return true
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }
}
