/*
 * Shows a two-choice confirmation dialog. The again button only closes it, while the cancel button
 * closes it and then fires the CancelBackListener the host registered, so the host can close
 * itself as well.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.view.View
import chat.meme.infrastructure.ui.BaseDialogFragment
import com.chika.live.R

class AbandonDialogFragment : BaseDialogFragment() {
    /**
     * Stays null unless setCancelBackListener is called; in that case cancel only closes this
     * dialog.
     */
    private var cancelBackListener: CancelBackListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        findView<View>(R.id.abandonTvAgagin).setOnClickListener { view: View ->
            onAgainClick(
                view
            )
        }
        findView<View>(R.id.abandonTvCancel).setOnClickListener { view: View ->
            onCancelClick(
                view
            )
        }
        findView<View>(R.id.dialogLotteryLayout).setOnClickListener { view: View ->
            onLayoutClick(
                view
            )
        }
    }

    /**
     * Closes without calling the listener, which leaves the host dialog open.
     */
    private fun onAgainClick(view: View) {
        dismiss()
    }

    /**
     * Dismisses first and then calls back, so the host's reaction runs after this dialog is
     * already closing.
     */
    private fun onCancelClick(view: View) {
        dismiss()
        if (cancelBackListener != null) {
            cancelBackListener!!.callBack()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery_abandon
    }

    override fun readArguments(param: Bundle?) {}
    override fun initData() {}
    override fun configureDialog() {
        setOutsideCancelable(true)
    }

    fun setCancelBackListener(listener: CancelBackListener) {
        this.cancelBackListener = listener
    }

    interface CancelBackListener {
        fun callBack()
    }

    private fun onLayoutClick(view: View) {
    }

    companion object {
        fun create(): AbandonDialogFragment {
            val fragment = AbandonDialogFragment()
            return fragment
        }
    }
}
