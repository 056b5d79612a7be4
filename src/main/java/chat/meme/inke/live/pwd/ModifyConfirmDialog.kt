/*
 * Lets the host choose between removing and changing the room password. A tap on the root view
 * only closes it. Cancel opens `CancelPwdDialog`. Confirm opens `CastLockPwdDialog` in edit mode;
 * its callback sends an opt 1 request with the new password through this class, and on success the
 * base subscriber closes that password dialog. In both cases the next dialog is shown before this
 * one dismisses itself.
 */
package chat.meme.inke.live.pwd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import chat.meme.inke.databinding.DialogConfirmChangePwdBinding
import chat.meme.inke.live.choose.CastLockPwdDialog
import com.chika.live.R

class ModifyConfirmDialog : BaseModifyPwdDialog(), View.OnClickListener {

    /**
     * Null until `onCreateView` runs, which is why every access goes through safe calls.
     */
    private var binding: DialogConfirmChangePwdBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogConfirmChangePwdBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { onRootClicked(this) }
        binding?.confirmChangePwd?.setOnClickListener(this)
        binding?.confirmChangePwdCancel?.setOnClickListener(this)
    }

    private fun onRootClicked(modifyConfirmDialog: ModifyConfirmDialog) {
        modifyConfirmDialog.dismissAllowingStateLoss()
    }

    override fun onClick(view: View?) {
        // Only the two button ids are acted on; a click from any other view does nothing.
        view?.id?.let {
            when (it) {
                R.id.confirm_change_pwd_cancel -> {
                    showCancelPwdDialog()
                    dismissAllowingStateLoss()
                }
                R.id.confirm_change_pwd -> {
                    showChangePwdDialog()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun showCancelPwdDialog() {
        val cancelPwdDialog = CancelPwdDialog()
        // If the fragment is no longer attached to an activity, nothing is shown.
        activity?.supportFragmentManager?.let {
            cancelPwdDialog.show(it, "cancel_pwd")
        }
    }

    private fun showChangePwdDialog() {
        try {
            val changePwdDialog = CastLockPwdDialog.newInstance()
            changePwdDialog.apply {
                setCallback(object : CastLockPwdDialog.CastLockCallback {
                    override fun callback(pwd: String) {
                        // Opt 1 sets the entered password. Passing `changePwdDialog` makes it the
                        // dialog the subscriber closes on success.
                        sendSetPwdRequest(1, pwd, changePwdDialog)
                    }

                    override fun onDismiss() {  }
                })
                setEditMode(true)
                this@ModifyConfirmDialog.activity?.supportFragmentManager?.let { show(it, "change_pwd") }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
