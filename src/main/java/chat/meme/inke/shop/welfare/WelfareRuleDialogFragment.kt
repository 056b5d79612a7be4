/*
 * Shows the welfare rule text in a dialog that closes from its close icon or from a tap outside.
 * It reads no arguments and uses no view model.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import chat.meme.infrastructure.ui.BaseDialogFragment

import com.chika.live.R

/**
 * 福利规则介绍
 */
class WelfareRuleDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_integral_rule
    }

    override fun initViewModel() {

    }

    override fun readArguments(args: Bundle?) {

    }

    override fun configureWindow() {
        setOutsideCancelable(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.closeRuleImage).setOnClickListener { onCloseClick(it) }
        // The empty listener makes the root layout consume taps on the dialog body.
        view.findViewById<View>(R.id.dialogRuleLayout).setOnClickListener { onLayoutClick(it) }
        val ruleTv = view.findViewById<TextView>(R.id.integralRuleTv)
        //设置可滑动
        ruleTv.movementMethod = ScrollingMovementMethod()
    }

    private fun onCloseClick(it: View?) {
        dismiss()
    }

    private fun onLayoutClick(it: View?) {
        //取消事件冒泡
    }

    companion object {
        fun newInstance(): WelfareRuleDialogFragment {
            return WelfareRuleDialogFragment()
        }
    }
}
