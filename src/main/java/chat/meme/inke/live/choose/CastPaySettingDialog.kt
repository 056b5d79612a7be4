/*
 * Collects a price for a paid live stream in a fixed-size, centred dialog and passes the accepted
 * value to Callback.setCastPayPrice. The input is hinted with the allowed range and limited to as
 * many characters as maxPrice has digits. On confirm, an empty or zero entry clears an existing
 * price by reporting 0. A digit string within minPrice..maxPrice becomes the new price. Anything
 * else shows an error toast and keeps the dialog open. Both buttons close through the overridden
 * dismiss, which hides the soft keyboard first.
 */
package chat.meme.inke.live.choose

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import chat.meme.inke.databinding.DialogPayLiveSettingBinding
import com.chika.live.R
import toast.ToastUtils
import app.util2.DisplayUtil

/**
 * A currentPrice above 0 means a price is already set: it prefills the field and decides whether
 * clearing reports anything.
 */
class CastPaySettingDialog(context : Activity, private val currentPrice : Int, private val minPrice : Int, private val maxPrice : Int) : Dialog(context, R.style.PaySettingDialog) {
    private var callback : Callback? = null
    private val activity : Activity = context

    interface Callback {
        fun setCastPayPrice(price : Int)
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogPayLiveSettingBinding.inflate(LayoutInflater.from(activity))
        val view = binding.root
        setContentView(view)
        val layoutParams = view.layoutParams
        layoutParams.width = DisplayUtil.dpToPx(312.0f)
        layoutParams.height = DisplayUtil.dpToPx(237.0f)
        view.layoutParams = layoutParams
        window?.setGravity(Gravity.CENTER)
        binding.dialogInputView.hint = "$minPrice-$maxPrice"
        // Example: a maxPrice of 500 allows three characters, so nothing above 999 can be typed.
        binding.dialogInputView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxPrice.toString().length))
        if (currentPrice > 0) {
            binding.dialogInputView.setText(currentPrice.toString())
        }
        binding.cancelBtn.setOnClickListener { dismiss() }
        binding.confirmBtn.setOnClickListener { onConfirmClick(binding, it) }
    }

    /**
     * Uses the window token of whichever view holds focus; with no focused view the token passed
     * is null.
     */
    override fun dismiss() {
        val focusView : View? = currentFocus
        val methodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        methodManager.hideSoftInputFromWindow(focusView?.windowToken, 0)
        super.dismiss()
    }

    private fun onConfirmClick(binding : DialogPayLiveSettingBinding, view : View) {
        // An empty or zero price cancels the paid setting
        if (!TextUtils.isEmpty(binding.dialogInputView.text) &&
                (!isDigitsOnly(binding.dialogInputView.text) || binding.dialogInputView.text.toString().toInt() != 0)) {
            // Example with range 10..500: "250" is reported and closes the dialog, while "5" and
            // "12a" only show the error toast. "00" parses to 0, so it never gets here and takes
            // the clearing path below.
            var valueNumber = false
            if (isDigitsOnly(binding.dialogInputView.text) &&
                    minPrice <= binding.dialogInputView.text.toString().toInt() &&
                    binding.dialogInputView.text.toString().toInt() <= maxPrice) {
                valueNumber = true
            }
            if (!valueNumber) {
                ToastUtils.makeText(activity, activity.getString(R.string.paidroom_set_toast_correctfee)).show()
            } else {
                ToastUtils.makeText(activity, activity.getString(R.string.paidroom_set_toast_successful)).show()
                callback?.setCastPayPrice(binding.dialogInputView.text.toString().toInt())
                dismiss()
            }
            return
        }
        // Clearing reports 0 only when a price was set before; otherwise the dialog just closes.
        if (currentPrice > 0) {
            ToastUtils.makeText(activity, activity.getString(R.string.paidroom_set_toast_canceled)).show()
            callback?.setCastPayPrice(0)
        }
        dismiss()
    }

    /**
     * Scans from the last character back to the first. An empty sequence counts as digits only,
     * which is why the caller checks for emptiness first.
     */
    private fun isDigitsOnly(charSequence : CharSequence) : Boolean {
        var i = charSequence.length
        while (true) {
            i--
            if (i < 0) {
                return true
            }
            if (!Character.isDigit(charSequence[i])) {
                return false
            }
        }
    }

    fun setCallback(callback : Callback?) {
        this.callback = callback
    }
}
