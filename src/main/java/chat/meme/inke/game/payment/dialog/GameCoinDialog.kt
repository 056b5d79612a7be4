/*
 * Centered 300dp dialog whose title, text, checkbox visibility and confirm target are set by
 * configure, which callers use before show. For type 2 the checkbox is shown; checking it stores
 * today's date and unchecking stores an empty string under a per-user key, which GameCoinFragment
 * reads to skip the dialog for that day. Confirm dismisses the dialog, then passes the coin given
 * to configure to the listener, if one is set.
 */
package chat.meme.inke.game.payment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import chat.meme.inke.databinding.DialogGameCoinExchangeBinding
import chat.meme.inke.game.payment.model.GameCoin
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Description: 爆爆币兑换成游戏币时的提示对话框
 */

class GameCoinDialog(context: Context) : Dialog(context, R.style.PopUpDialog) {

    companion object

    private val binding = DialogGameCoinExchangeBinding
            .inflate(LayoutInflater.from(context))
    private var listener : OnClickListener? = null

    /**
     * 确认对话框的类型，1代表爆爆币不足去充值，其余为爆爆币充足
     */
    private var type = 2

    init {
        setContentView(binding.root)
        // Read after setContentView has attached the root, so the params object exists here.
        val layoutParams = binding.root.layoutParams
        layoutParams.width = DisplayUtil.dpToPx(300f)
        binding.root.layoutParams = layoutParams
        window?.setGravity(Gravity.CENTER)
        // Touches outside do not close the dialog; the close and confirm buttons both dismiss it.
        setCanceledOnTouchOutside(false)

        binding.closeBtn.setOnClickListener { onCancelClick(it) }
    }

    /**
     * 状态设置
     */
    fun configure(type: Int, title: String, content: String?, gameCoin: GameCoin?): GameCoinDialog {
        binding.titleView.text = title
        binding.contentView.text = content
        this.type = type
        // Only type 2 offers the checkbox, so the reminder can be stored only from the confirm
        // dialog.
        if (type == 2) {
            binding.noRemindCheckBox.visibility = View.VISIBLE
        } else {
            binding.noRemindCheckBox.visibility = View.GONE
        }
        // Each configure call replaces both click handlers, and the confirm handler captures this
        // call's gameCoin.
        binding.noRemindCheckBox.setOnCheckedChangeListener({
            buttonView, isChecked -> saveRechargeReminder(buttonView, isChecked)
        })
        binding.confirmBtn.setOnClickListener { onConfirmButtonClick(this, gameCoin, it) }
        return this
    }

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmButtonClick(dialog: GameCoinDialog, gameCoin: GameCoin?, view: View) {
        // Dismisses before the callback, so the listener may open a new dialog without this one
        // remaining on screen.
        dialog.dismiss()
        if (listener != null)
            listener?.onConfirmClick(gameCoin)
    }


    /**
     * 保存今日不再提醒的设置，勾选时记录当天日期，取消勾选时清空
     */
    private fun saveRechargeReminder(buttonView: CompoundButton, checked: Boolean) {
        val currentDay = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The store name and key prefix must match those read in GameCoinFragment.onExchange.
        PreferenceStore2.getInstance("sp_logout_not_clear").put("showRechargeDialog_"
                + UserManager.getUid(), if (!checked) "" else currentDay)
    }

    interface OnClickListener {

        /**
         * 对话框中确认按钮点击事件
         */
        fun onConfirmClick(gameCoin: GameCoin?)
    }
}
