/*
 * Collects a delivery address for a welfare prize and submits it through WelfareThingModel. The
 * host creates it with create(drawThingId), whose value readArguments copies back into
 * drawThingId. The host must also call setWelfareItem before the view is built, since
 * onViewCreated dismisses when no item is set. On confirm, onSubmitClick checks the five fields,
 * builds a WelfareAddressRequest and calls submitWelfareAddress; the exchangeResult LiveData then
 * triggers onExchangeSuccess, which closes the dialog and hands the response to
 * SubmitSuccessListener. A drawThingId of 0 selects the points-cost text and a direct close, while
 * any other value routes close through AbandonDialogFragment.
 */
package chat.meme.inke.shop.welfare

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp
import chat.meme.inke.shop.bean.WelfareAddressRequest
import chat.meme.inke.shop.bean.WelfareInfo
import chat.meme.inke.shop.more.vm.WelfareThingModel
import com.chika.live.R
import com.fenvonor.meme.common.image.MeMeDraweeView
import com.fenvonor.meme.common.image.ImageLoader
import toast.ToastUtils

class LotteryExchangeThingDialogFragment : BaseDialogFragment() {
    private var welfareItem: WelfareInfo.ListDTO.WekfareDTO? = null
    lateinit var viewModel: WelfareThingModel
    private var submitSuccessListener: SubmitSuccessListener? = null
    /**
     * Stays 0 when arguments are missing, and getInt also returns 0 when the key is absent. The
     * value switches both the tips text and the close path.
     */
    private var drawThingId = 0
    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery_ex_success
    }

    override fun initData() {
        // Scoped to this fragment; viewModel is lateinit, so this must run before onViewCreated
        // observes exchangeResult.
        viewModel = ViewModelProvider(this).get(
            WelfareThingModel::class.java
        )
    }

    override fun readArguments(param: Bundle?) {
        val arguments = arguments
        if (arguments != null) {
            drawThingId = arguments.getInt("DrawThingId")
        }
    }

    private fun showAbandonDialog() {
        try {
            val newDialog = AbandonDialogFragment.create()
            // The dialog is added as a child of this one, so it goes away with it. The transaction
            // is only scheduled, so setting the listener right after the commit still happens
            // before any click.
            childFragmentManager.beginTransaction()
                .add(newDialog, "showAbandonDialogFragment").commitAllowingStateLoss()
            newDialog.setCancelBackListener(object : AbandonDialogFragment.CancelBackListener {
                override fun callBack() {
                    // Cancel in the abandon dialog closes this form too, and the unsent address is
                    // dropped.
                    this@LotteryExchangeThingDialogFragment.dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val image = view.findViewById<MeMeDraweeView>(R.id.lotteryImg)
        val tips0 = view.findViewById<TextView>(R.id.lotteryTvName)
        val tips1 = view.findViewById<TextView>(R.id.lotteryTvTips1)
        val confirmView = view.findViewById<TextView>(R.id.dialogConfirm)
        val userNameEdit: AppCompatEditText = view.findViewById(R.id.userNameEdit)
        val userMobileEdit: AppCompatEditText = view.findViewById(R.id.userMobileEdit)
        val userAddressEdit: AppCompatEditText = view.findViewById(R.id.userAddressEdit)
        val userCodeEdit: AppCompatEditText = view.findViewById(R.id.userCodeEdit)
        val userEmailEdit: AppCompatEditText = view.findViewById(R.id.userEmailEdit)

        val close = view.findViewById<View>(R.id.dialogClose)

        // After the system recreates the dialog welfareItem is null and the form cannot be used.
        if (welfareItem == null) {
            dismiss()
            return
        }
        welfareItem?.let {
            ImageLoader.with(image).load(it.image)
            // Example: a name of "Mug" is shown as "Mug *1".
            tips0.text = it.name + " *1"
        }
        // Example: needNum 500 puts "500" in the text; its first position is colored for 3
        // characters.
        if (drawThingId == 0) {
            var text =
                String.format(getString(R.string.usertask_points_tips1_points_diamond), welfareItem!!.needNum)
            // indexOf takes the first place the number's digits appear anywhere in the formatted
            // text.
            val index = text.indexOf(welfareItem!!.needNum.toString())
            val spannableString = SpannableString(text)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#ff9730"))
            // INCLUSIVE_EXCLUSIVE: text inserted at the span's start would take the color, but
            // text inserted at its end would not.
            spannableString.setSpan(colorSpan, index, index + welfareItem!!.needNum.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tips1.text = spannableString

        }
        confirmView.setOnClickListener { v: View ->
            onSubmitClick(
                userNameEdit,
                userMobileEdit, userAddressEdit, userCodeEdit, userEmailEdit, v
            )
        }
        close.setOnClickListener { v: View -> onCloseClick(v) }
        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.exchangeResult.observe(viewLifecycleOwner) { resp: ExchangeResp ->
            onExchangeSuccess(
                resp
            )
        }
    }

    private fun validateEditText(editText: AppCompatEditText) {
        // Runs for every field on each submit, so a field filled since the last attempt goes back
        // to a white hint.
        if (editText.text.isNullOrEmpty()) {
            setHintColor(editText, R.color.red_envelope_countdown_shadow)
        } else {
            setHintColor(editText, R.color.white)
        }
    }

    private fun setHintColor(edit: AppCompatEditText, color: Int) {
        edit.setHintTextColor(resources.getColor(color))
    }

    private fun onSubmitClick(
        userNameEdit: AppCompatEditText,
        userMobileEdit: AppCompatEditText,
        userAddressEdit: AppCompatEditText,
        userCodeEdit: AppCompatEditText,
        userEmailEdit: AppCompatEditText,
        view: View
    ) {
        validateEditText(userNameEdit)
        validateEditText(userMobileEdit)
        validateEditText(userAddressEdit)
        validateEditText(userCodeEdit)
        validateEditText(userEmailEdit)
        // All five fields are required; if any one is empty, a toast is shown and nothing is sent.
        if (isEmpty(userNameEdit) || isEmpty(userMobileEdit) || isEmpty(userAddressEdit)
            || isEmpty(userCodeEdit) || isEmpty(userEmailEdit)
        ) {
            ToastUtils.makeText(
                requireActivity(),
                getString(R.string.usertask_points_luckydraw_tips2),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val addressInfoReq = WelfareAddressRequest()
        addressInfoReq.address = userAddressEdit.text.toString()
        addressInfoReq.drawThingId = drawThingId
        addressInfoReq.postalCode = userCodeEdit.text.toString()
        addressInfoReq.email = userEmailEdit.text.toString()
        addressInfoReq.name = userNameEdit.text.toString()
        addressInfoReq.phone = userMobileEdit.text.toString()
        // The request carries only the form data and drawThingId; the item's id and name go as
        // separate arguments.
        viewModel.submitWelfareAddress(
            requireActivity(),
            addressInfoReq,
            welfareItem!!.id,
            welfareItem!!.name
        )
    }

    /**
     * Only null or zero-length text counts as empty, so a field holding only spaces passes.
     */
    private fun isEmpty(userNameEdit: AppCompatEditText): Boolean {
        if (userNameEdit?.text != null && userNameEdit?.text?.isEmpty() == false) {
            return false
        } else {
            return true
        }
    }

    private fun onCloseClick(view: View) {
        // With drawThingId 0 the form closes at once; otherwise the abandon dialog asks first.
        if (drawThingId == 0) {
            dismiss()
        } else {
            showAbandonDialog()
        }

    }

    private fun onExchangeSuccess(resp: ExchangeResp) {
        // Dismisses before calling back, so the listener runs while this dialog is already
        // closing.
        dismiss()
        if (submitSuccessListener !== null) {
            submitSuccessListener?.callBack(resp)
        }
    }

    override fun configureDialog() {
        setOutsideCancelable(false)
    }

    fun setWelfareItem(info: WelfareInfo.ListDTO.WekfareDTO) {
        this.welfareItem = info
    }

    companion object {
        fun create(drawThingId: Int): LotteryExchangeThingDialogFragment {
            val fragment = LotteryExchangeThingDialogFragment()
            val args = Bundle()
            args.putInt("DrawThingId", drawThingId)

            fragment.arguments = args
            return fragment
        }
    }

    fun setSubmitSuccessListener(listener: SubmitSuccessListener) {
        this.submitSuccessListener = listener
    }

    interface SubmitSuccessListener {
        fun callBack(resp: ExchangeResp)
    }
}
