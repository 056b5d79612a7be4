/*
 * Shows a won or exchanged physical prize (image and name) and collects the recipient's name,
 * phone, address, postal code and email, then submits them through
 * WelfareThingModel.submitWelfareAddress. The result comes back on the view model's exchangeResult
 * LiveData, which closes the dialog and passes the response to the SubmitSuccessListener. Callers
 * build it with newInstance(drawThingId), then call setWelfareItem, and optionally
 * setSuccessListener, before it is shown. A drawThingId of 0 marks the exchange flow. Any other
 * value marks a lottery win, which changes the tip text and makes closing ask for confirmation
 * through AbandonDialogFragment.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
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

class LotteryThingDialogFragment: BaseDialogFragment() {

    /**
     * The prize that is displayed and whose id and name are submitted; it is held only in memory,
     * so it must be set before the view is created.
     */
    private var welfareItem: WelfareInfo.ListDTO.WekfareDTO? = null//实物对象
    /**
     * Notified once for each exchangeResult emission, after the dialog has been dismissed.
     */
    private var successListener : SubmitSuccessListener? = null

    /**
     * Assigned in initViewModel; onViewCreated observes it and onSubmitClick calls it, so both
     * rely on that assignment having run first.
     */
    lateinit var viewModel : WelfareThingModel

    /**
     * Also copied into the submitted request, and it decides both the tip text and what the close
     * button does.
     */
    private var drawThingId :Int = 0//中奖实物id，为0时不是从抽奖进入

    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery_success
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(WelfareThingModel::class.java)

    }

    override fun readArguments(args: Bundle?) {
        // Reads the fragment's own arguments rather than the args parameter; with no arguments or
        // no "DrawThingId" key, getInt yields 0 and the dialog behaves as the exchange flow.
        arguments?.let {
            drawThingId = it.getInt("DrawThingId")
        }
    }

    override fun configureWindow() {
        // Tapping outside does not close it, so only the close button or a submit result can end
        // the dialog.
        setOutsideCancelable(false)
    }

    // 设置提交成功回调
    fun setSuccessListener(listener: SubmitSuccessListener){
        this.successListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lotteryImg = view.findViewById<MeMeDraweeView>(R.id.lotteryImg)
        val lotteryTvName = view.findViewById<TextView>(R.id.lotteryTvName)
        val lotteryTvTips = view.findViewById<TextView>(R.id.lotteryTvTips)
        val dialogConfirm = view.findViewById<TextView>(R.id.dialogConfirm)

        val etUserNameEdit = view.findViewById<AppCompatEditText>(R.id.userNameEdit)
        val etUserMobileEdit = view.findViewById<AppCompatEditText>(R.id.userMobileEdit)
        val etUserAddressEdit = view.findViewById<AppCompatEditText>(R.id.userAddressEdit)
        val etuserCodeEdit = view.findViewById<AppCompatEditText>(R.id.userCodeEdit)
        val etuserEmailEdit = view.findViewById<AppCompatEditText>(R.id.userEmailEdit)

        val closeView = view.findViewById<View>(R.id.dialogClose)

        // welfareItem comes only from setWelfareItem, not from the arguments. If it is null, as
        // after the system recreates the dialog, the dialog cannot be used and is closed.
        if (welfareItem == null) {
            dismiss()
            return
        }
        welfareItem?.let {
            ImageLoader.with(lotteryImg).load(it.image)
            // The name always carries a quantity of one, e.g. "Mug *1".
            lotteryTvName.text = "${it.name} *1"
        }

        // The exchange text formats needNum into the first string resource and then appends a
        // comma and the gift string.
        if(drawThingId == 0){
            //非抽奖进入，文案展示兑换所需的数量
            lotteryTvTips.text =  "${String.format(
                getString(R.string.usertask_points_tips1_points_diamond), welfareItem!!.needNum
            )},${getString(R.string.usertask_points_tips1_gift)}"
        }else{
            //中奖文案
            lotteryTvTips.text =  getString(R.string.usertask_points_luckydraw_wintitle)
        }
        // 处理AppCompatEditText交互
        // 点击确认的逻辑
        dialogConfirm.setOnClickListener {
            onSubmitClick(etUserNameEdit, etUserMobileEdit, etUserAddressEdit, etuserCodeEdit, etuserEmailEdit, it)
        }
        // 点击关闭的逻辑
        closeView.setOnClickListener { onCloseClick(it) }

        // Bound to viewLifecycleOwner, so the observer is removed with the view; every emission
        // closes the dialog and notifies the listener.
        viewModel.exchangeResult.observe(viewLifecycleOwner){exchangeResp->
            onExchangeResult(exchangeResp)
        }
    }

    /**
     * 提交结果回调，关闭弹窗并通知监听器
     */
    private fun onExchangeResult(exchangeResp: ExchangeResp?) {
        dismiss()
        successListener?.callBack(exchangeResp!!)
    }

    /**
     * 设置中奖的实物对象
     */
    fun setWelfareItem(info: WelfareInfo.ListDTO.WekfareDTO){
        this.welfareItem = info
    }


    private fun onCloseClick(it:View?) {
       // In the exchange flow closing is immediate; after a lottery win the user must first
       // confirm giving up the prize.
       if(drawThingId == 0){
           dismiss()
       }else{
           //放弃抽奖
           showAbandonDialog()
       }
    }

    private fun showAbandonDialog() {
        try {
            val dialog = AbandonDialogFragment.create()
            // Added to childFragmentManager so the confirmation belongs to this dialog; its
            // callback dismisses this dialog as well, and any exception from the transaction is
            // only logged.
            childFragmentManager.beginTransaction().add(dialog, "showAbandonDialogFragment").commit()
            dialog.setCancelBackListener(object : AbandonDialogFragment.CancelBackListener {
                override fun callBack() {
                    dismiss()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every field's hint colour is refreshed first, so all empty fields turn red at once. Then a
     * single toast is shown if any field is empty, and nothing is sent.
     */
    private fun onSubmitClick(userNameEdit: AppCompatEditText?,userMobileEdit: AppCompatEditText?,userAddressEdit: AppCompatEditText?,userCodeEdit: AppCompatEditText?,userEmailEdit: AppCompatEditText?,it: View?) {
        //检查用户数据，均不得为空
        updateHintColor(userNameEdit!!)
        updateHintColor(userMobileEdit!!)
        updateHintColor(userAddressEdit!!)
        updateHintColor(userCodeEdit!!)
        updateHintColor(userEmailEdit!!)
        // 如果任一项内容为空，则给出提示
        if (isEmpty(userNameEdit) || isEmpty(userMobileEdit) || isEmpty(userAddressEdit) || isEmpty(userCodeEdit) || isEmpty(userEmailEdit)) {
            ToastUtils.makeText(activity!!, getString(R.string.usertask_points_luckydraw_tips2), Toast.LENGTH_LONG).show()

        } else {
            //点击确认提交咯
            val request = WelfareAddressRequest()
            // Values are sent as typed, with no trimming, so a field holding only spaces counts as
            // filled.
            request.address = userAddressEdit.text.toString()// string 搜集到的用户地址
            request.drawThingId = drawThingId // 实物奖品id
            request.postalCode = userCodeEdit.text.toString()//string 	搜集到的用户邮政编码
            request.email = userEmailEdit.text.toString()// string 	搜集到的用户邮箱
            request.name = userNameEdit.text.toString() // string 	搜集到的用户姓名
            request.phone = userMobileEdit.text.toString()// string 	搜集到的用户手机号码

            // The prize id and name travel alongside the request; the reply arrives through
            // exchangeResult rather than a return value.
            viewModel.submitWelfareAddress(
                activity!!,
                request,
                welfareItem!!.id,
                welfareItem!!.name
            )
        }
    }

    private fun updateHintColor(editText: AppCompatEditText){
        // 内容为空时将提示文字标红
        if (editText.text.isNullOrEmpty()) {
            setHintColor(editText, R.color.red_envelope_countdown_shadow)
        } else {
            setHintColor(editText, R.color.white)
        }
    }

    private fun setHintColor(editText: AppCompatEditText, colorResId: Int) {
        // Requires the fragment to be attached to a context.
        editText.setHintTextColor(ContextCompat.getColor(context!!, colorResId))
    }

    private fun isEmpty(editText: AppCompatEditText): Boolean {
        return editText.text.isNullOrEmpty()
    }


    /**
     * 提交成功监听器
     */
    interface SubmitSuccessListener{
        fun callBack(exchangeResp:ExchangeResp)
    }

    companion object {
        /**
         * Stores drawThingId under the same "DrawThingId" key that readArguments reads.
         */
        fun newInstance(drawThingId:Int): LotteryThingDialogFragment {
            val args = Bundle()
            args.putInt("DrawThingId",drawThingId)
            val dialog = LotteryThingDialogFragment()
            dialog.arguments = args
            return dialog
        }
    }
}
