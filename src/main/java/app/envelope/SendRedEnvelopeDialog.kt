/*
 * Bottom-anchored, full-width dialog where the user enters a red-envelope amount and an optional
 * note. setAmountRange stores the min and max, reloads the balance, and installs watchers that
 * validate the amount, toggle the send button and count note characters. A send click runs
 * sendEnvelope. It checks the input is digits, opens recharge when the amount exceeds the cached
 * balance, and otherwise disables the button and posts note and amount on the EventBus. The range,
 * balance and watcher fields are shared between setup, the watchers and the send path.
 */
package app.envelope

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.chat.ReflectUtils

import chat.meme.inke.databinding.DialogSendRedEnvelopeBinding
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.IntentUtil

import com.chika.live.R

import org.greenrobot.eventbus.EventBus

import toast.ToastUtils

class SendRedEnvelopeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Inclusive bounds used by the amount watcher and the hint text; both stay 0 until
     * setAmountRange assigns them.
     */
    private var minAmount = 0
    private var maxAmount = 0
    /**
     * Cached coin balance from refreshBalance; sendEnvelope compares the entered amount against
     * it.
     */
    private var balance: Long = 0L
    /**
     * Both watchers are kept so that a repeated setAmountRange call removes the previous listener
     * instead of stacking another one.
     */
    private var amountWatcher: TextWatcher? = null
    private var contentWatcher: TextWatcher? = null
    val binding: DialogSendRedEnvelopeBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_send_red_envelope, null)
        setContentView(view)
        binding = DialogSendRedEnvelopeBinding.bind(view)
        // The view is inflated with no parent, so its layout params come from setContentView; they
        // are then widened to the full screen width in pixels.
        val params = view.layoutParams
        params.width = context.resources.displayMetrics.widthPixels
        view.layoutParams = params

        window?.setGravity(Gravity.BOTTOM)

        binding.sendRedEnvelopeBtn.setOnClickListener { view1 -> handleSendClick(this, view1) }
        binding.rechargeView.setOnClickListener { view1 -> handleRechargeClick(this, view1) }
    }

    private fun sendEnvelope() {
        // An empty amount does nothing, not even a toast.
        if (TextUtils.isEmpty(binding.redEnvelopeEditText.text)) {
            return
        }
        val input = binding.redEnvelopeEditText.text
        // Non-digit input shows the range hint as a toast. The range itself is not rechecked here;
        // out-of-range values are stopped earlier by the watcher making the button unclickable.
        if (!isAllDigits(input)) {
            ToastUtils.makeText(context, context.getString(R.string.envelope_input, minAmount.toString(), maxAmount.toString())).show()
        } else {
            // An amount above the cached balance opens the recharge screen instead of sending.
            val amount = input.toString().toInt()
            if (amount > balance) {
                openRecharge()
            } else {
                // Disabling the button before posting blocks a second send from a repeated tap; it
                // becomes clickable again only when the amount watcher next enables it.
                binding.sendRedEnvelopeBtn.isClickable = false
                // An empty note falls back to the field's hint text.
                val content = if (TextUtils.isEmpty(binding.redEnvelopeContentEditText.text)) {
                    binding.redEnvelopeContentEditText.hint.toString()
                } else {
                    binding.redEnvelopeContentEditText.text.toString()
                }
                // The send itself is delegated: a TextCountPair of note and amount is posted on
                // the default EventBus.
                EventBus.getDefault().post(ReflectUtils.TextCountPair(content, binding.redEnvelopeEditText.text.toString().toInt()))
            }
        }
    }

    /**
     * Scans from the end and fails on the first non-digit; an empty sequence counts as all digits,
     * so callers check for emptiness first.
     */
    private fun isAllDigits(input: CharSequence): Boolean {
        var i = input.length - 1
        while (i >= 0) {
            if (!Character.isDigit(input[i])) {
                return false
            }
            --i
        }
        return true
    }

    /**
     * Clickability and look change together: the strong background with white text when enabled,
     * the faded background with white_60 text when disabled.
     */
    private fun updateSendButton(enabled: Boolean) {
        binding.sendRedEnvelopeBtn.isClickable = enabled
        if (enabled) {
            binding.sendRedEnvelopeBtn.setBackgroundResource(R.drawable.bg_corner_23dp_e4513e)
            binding.sendRedEnvelopeBtn.setTextColor(Color.WHITE)
        } else {
            binding.sendRedEnvelopeBtn.setBackgroundResource(R.drawable.bg_corner_23dp_66e4513e)
            binding.sendRedEnvelopeBtn.setTextColor(ContextCompat.getColor(context, R.color.white_60))
        }
    }

    /**
     * Hides the soft keyboard using the focused field's window token before the dialog's window is
     * dismissed.
     */
    override fun dismiss() {
        val focusView = currentFocus
        if (focusView is TextView) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focusView.getWindowToken(), 0)
        }
        super.dismiss()
    }

    fun setAmountRange(minAmount: Int, maxAmount: Int) {
        refreshBalance()
        this.minAmount = minAmount
        this.maxAmount = maxAmount
        binding.redEnvelopeEditText.hint = context.getString(R.string.envelope_input, minAmount.toString(), maxAmount.toString())
        // Caps typed length at the digit count of maxAmount. With a max of 500 only three digits
        // fit, so 999 can be typed but is then flagged by the range check.
        binding.redEnvelopeEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxAmount.toString().length))
        amountWatcher?.let { binding.redEnvelopeEditText.removeTextChangedListener(it) }
        binding.redEnvelopeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit. Empty text disables send and restores the hint. With a range of
            // 1..500, 250 turns the text dark and enables send, while 600 turns it red and
            // disables send.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    updateSendButton(false)
                    binding.redEnvelopeEditText.hint = context.getString(R.string.envelope_input,
                        this@SendRedEnvelopeDialog.minAmount.toString(),
                        this@SendRedEnvelopeDialog.maxAmount.toString())
                } else if (!isAllDigits(s!!)) {
                    ToastUtils.makeText(context, context.getString(R.string.envelope_input, this@SendRedEnvelopeDialog.minAmount.toString(), this@SendRedEnvelopeDialog.maxAmount.toString())).show()
                } else {
                    val value = s.toString().toInt()
                    if (value > this@SendRedEnvelopeDialog.maxAmount || value < this@SendRedEnvelopeDialog.minAmount) {
                        binding.redEnvelopeEditText.setTextColor(ContextCompat.getColor(context, R.color.color_ff443e))
                        updateSendButton(false)
                    } else {
                        binding.redEnvelopeEditText.setTextColor(ContextCompat.getColor(context, R.color.color_3c3c3c))
                        updateSendButton(true)
                    }
                }
            }

            // A lone "0" is erased; the resulting empty text runs onTextChanged again, which
            // disables send.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 1 && s.toString() == "0") {
                    s?.clear()
                }
            }
        }.also { amountWatcher = it })

        // The note limit comes from an integer resource and drives both the length filter and the
        // counter below.
        val maxContentLength = context.resources.getInteger(R.integer.red_envelope_content_length)
        binding.redEnvelopeContentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxContentLength))
        contentWatcher?.let { binding.redEnvelopeContentEditText.removeTextChangedListener(it) }
        binding.redEnvelopeContentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The counter shows typed length over the limit; the filter keeps length at or below
            // it, so the last branch only shows limit/limit when the note is exactly at the limit.
            override fun afterTextChanged(s: Editable?) {
                when {
                    s!!.length == 0 -> binding.redEnvelopeCountView.text = "0/$maxContentLength"
                    s.length < maxContentLength -> binding.redEnvelopeCountView.text = s.length.toString() + "/" + maxContentLength
                    else -> binding.redEnvelopeCountView.text = "$maxContentLength/$maxContentLength"
                }
            }
        }.also { contentWatcher = it })
    }

    /**
     * Reads the balance from the user info, caches it and shows it formatted with a suffix string.
     */
    fun refreshBalance() {
        balance = PersonalInfoHandler.getUserInfo().balance
        binding.userCoinView?.text = CommonUtils.formatLong(balance) + context.getString(R.string.envelope_bbb)
    }

    /**
     * Opens the account screen with fixed arguments; used by the recharge link and when the amount
     * exceeds the balance.
     */
    private fun openRecharge() {
        IntentUtil.openAccountWithDefaults(context, false, 0)
    }

    companion object {
        private fun handleSendClick(dialog: SendRedEnvelopeDialog, view: View) {
            dialog.sendEnvelope()
        }

        private fun handleRechargeClick(dialog: SendRedEnvelopeDialog, view: View) {
            dialog.openRecharge()
        }
    }
}
