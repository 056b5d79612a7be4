/*
 * Confirmation dialog whose only control is a button that dismisses it. It reads no arguments,
 * uses no view model, and does not close when tapped outside.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.view.View

import chat.meme.infrastructure.ui.BaseDialogFragment

import com.chika.live.R

class SuccessDialogFragment:BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery_confrim_success
    }

    override fun initViewModel() {
    }

    override fun readArguments(args: Bundle?) {
    }

    override fun configureWindow() {
        setOutsideCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no successConfirm view, setup stops here and no click handling is
        // attached.
        val tvConfirm = view.findViewById<View?>(R.id.successConfirm) ?: return

        tvConfirm.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onConfirmClick(it: View?) {
        dismiss()
    }


    companion object {
        fun newInstance(): SuccessDialogFragment {
            return SuccessDialogFragment()
        }
    }
}
