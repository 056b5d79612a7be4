/*
 * Shows a dialog for entering a four-digit room password, either to set a new one or, in edit
 * mode, to change it, and reports the result through CastLockCallback. Views are looked up in
 * onViewCreated, then wired and labelled in onActivityCreated, so setEditMode must be called
 * before the dialog is shown for the texts to match. Confirm passes the entered text to the
 * callback. Cancel passes an empty string only when clearOnConfirm is set. Every dismissal ends
 * with onDismiss on the callback. A global layout listener keeps the password area above the soft
 * keyboard.
 */
package chat.meme.inke.live.choose

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.activity.LiveShowActivity
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.view.PasswordInputView
import com.chika.live.R
import toast.ToastUtils

class CastLockPwdDialog : BaseDialogFragment() {

    private var dialogLayout : ConstraintLayout? = null
    private var pwdInputView : PasswordInputView? = null
    private var passwordLayout : ViewGroup? = null
    private var cancelButton : AppCompatTextView? = null
    private var confirmButton : AppCompatTextView? = null
    private var tipsText : TextView? = null
    private var titleText : TextView? = null
    private var tipsText1 : TextView? = null
    /**
     * Set by the host; while it is null, passwords and dismiss notifications are dropped.
     */
    private var callback : CastLockCallback? = null
    /**
     * When true, cancelling reports an empty password to the callback instead of only closing.
     */
    private var clearOnConfirm = false
    /**
     * Read only in onActivityCreated, where it picks the title, the button labels and whether the
     * first tip shows.
     */
    private var editMode = false

    interface CastLockCallback {
        fun onDismiss()
        fun callback(password: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cast_lock_pwd
    }

    override fun onInitData() {}

    override fun onInitViews() {
        setWindowOption(true)
    }

    override fun onRestoreState(savedInstanceState : Bundle?) {}

    override fun onDetachKeyboard() {
        CommonUtils.hideKeyboard(pwdInputView)
        super.onDetachKeyboard()
    }

    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cancelButton?.setOnClickListener { onCancelClick(it) }
        confirmButton?.setOnClickListener { onConfirmClick(it) }
        tipsText?.visibility = if (editMode) View.GONE else View.VISIBLE
        // Runs on every layout pass, so each time the keyboard shows or hides the scroll offset is
        // worked out again.
        dialogLayout?.viewTreeObserver?.addOnGlobalLayoutListener { adjustScrollForKeyboard() }
        titleText?.text = getString(if (editMode) R.string.coderoom_liveroom_edit else R.string.passwordroom_set)
        tipsText1?.setText(if (editMode) R.string.coderoom_liveroom_newcode else R.string.passwordroom_4digit)
        cancelButton?.setText(if (editMode) R.string.coderoom_liveroom_button_cancel else R.string.passwordroom_cancel)
        confirmButton?.setText(if (editMode) R.string.coderoom_liveroom_button_confirm else R.string.passwordroom_agree)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(null)
        dialogLayout = findView(R.id.dialogCastLayout) as ConstraintLayout?
        pwdInputView = findView(R.id.pwdInputView) as PasswordInputView?
        passwordLayout = findView(R.id.dialogPasswordLayout) as ViewGroup?
        cancelButton = findView(R.id.cancelPwdTv) as AppCompatTextView?
        confirmButton = findView(R.id.confirmPwdTv) as AppCompatTextView?
        tipsText = findView(R.id.lockPwdTips) as TextView?
        titleText = findView(R.id.lockPwdTitle) as TextView?
        tipsText1 = findView(R.id.lockPwdTips1) as TextView?
        dialogLayout?.setOnClickListener { onLayoutClick(it) }
        // A clickable password area consumes its own taps, so only taps outside it reach
        // dialogLayout's listener and close the dialog.
        passwordLayout?.isClickable = true
    }

    private fun onConfirmClick(view : View) {
        val password = pwdInputView?.text.toString()
        // Fewer than four characters shows a format toast and leaves the dialog open.
        if(password.length < 4){
            ToastUtils.makeText(requireActivity(),requireActivity().resources.getString(R.string.passwordroom_formatincorrect), Toast.LENGTH_LONG).show()
            return
        }
        CommonUtils.hideKeyboard(pwdInputView)
        // The password is delivered before dismiss, so the callback receives it ahead of
        // onDismiss.
        notifyCallback(password)
        dismiss()
    }

    private fun onCancelClick(view : View) {
        CommonUtils.hideKeyboard(pwdInputView)
        if (clearOnConfirm) {
            notifyCallback("")
        }
        dismiss()
    }

    /**
     * A tap on the background outside the password area closes the dialog without reporting a
     * password.
     */
    private fun onLayoutClick(view : View) {
        CommonUtils.hideKeyboard(pwdInputView)
        dismiss()
    }

    /**
     * The keyboard height is the part of the decor view below the visible frame. When it exceeds
     * the space under passwordLayout, the layout scrolls up by the difference plus 60 px. Example:
     * height 2000, visible bottom 1200 and passwordLayout bottom 1500 give a keyboard of 800 and a
     * space of 500, so scrollTo(0, 360). With the keyboard hidden its height is 0, and the scroll
     * resets to 0.
     */
    private fun adjustScrollForKeyboard() {
        val rect = Rect()
        // The context is cast to LiveShowActivity, so the dialog has to be shown from that
        // activity or the cast throws.
        val activity = context as LiveShowActivity
        val window = activity.window

        window.decorView.getWindowVisibleDisplayFrame(rect)
        // 获取窗口高度
        val screenHeight = window.decorView.height
        // 获取键盘高度
        val keyboardHeight = screenHeight - rect.bottom
        // 获取底部栏高度
        val bottomBarHeight = screenHeight - passwordLayout?.bottom!!
        // 计算布局移动距离
        val scrollDistance = keyboardHeight - bottomBarHeight
        if (scrollDistance > 0) {
            dialogLayout?.scrollTo(0, scrollDistance + 60)
        } else {
            dialogLayout?.scrollTo(0, 0)
        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setCallback(callback: CastLockCallback) {
        this.callback = callback
    }

    fun setClearOnConfirm(clearOnConfirm: Boolean) {
        this.clearOnConfirm = clearOnConfirm
    }

    /**
     * Runs for every way the dialog closes: confirm, cancel, background tap or system dismissal.
     */
    override fun onDismiss(dialog : DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDismiss()
    }

    private fun notifyCallback(password : String) {
        callback?.callback(password)
    }

    companion object {
        /**
         * Nothing is stored in arguments; mode, callback and clearOnConfirm are set through the
         * setters after creation.
         */
        fun newInstance() : CastLockPwdDialog {
            val fragment = CastLockPwdDialog()
            return fragment
        }
    }
}
