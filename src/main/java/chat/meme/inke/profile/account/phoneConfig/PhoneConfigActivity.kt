/*
 * Runs a phone-number verification screen: the user picks a country, enters a number, requests an
 * SMS or voice code, then types the code, which is checked through a DelAccountInterface
 * presenter. Control flows from requestVerifyCode to checkPhoneAndRequest to sendVerifyRequest. A
 * success callback sets smsSent, reveals the code group and starts a 60-second countdown; failures
 * re-enable the send buttons through callbackFail. The flags smsSent, countdownIdle and
 * resendEnabled are shared by the text watcher, the countdown and verifyPhone, so a code is only
 * submitted after a send has succeeded. A verification success, from the presenter or from an
 * EventBus LoginVerifyResultEvent, opens VerifyResultActivity and finishes this screen.
 */
package chat.meme.inke.profile.account.phoneConfig

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import app.login.LoginSwitch
import events.LoginVerifyResultEvent
import app.model.IntHolderQ

import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.activity.CountryCodeActivity
import chat.meme.inke.bind.BindProviders
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.login.LoginThreeModeView
import chat.meme.inke.login.delete_account.activity.VerifyResultActivity
import chat.meme.inke.profile.account.del.DelAccountInterface
import chat.meme.inke.profile.account.del.DelAccountPresenter
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.RedPackExtra as CountryCodes
import chat.meme.inke.utils.DrawableUtils
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.SimpleTextWatcher
import chat.meme.inke.utils.logagent.KibanaLogBuilder

import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication

import app.util2.DisplayUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import toast.ToastUtils

/**
 * Screen state lives in the view fields and flags below; most views are looked up once in onCreate
 * and null-checked with ?. afterwards.
 */
class PhoneConfigActivity : BaseActivity() {

    /**
     * Toolbar text button that also requests an SMS code; it is disabled until the phone watcher
     * sees text, and it is hidden once the first code request succeeds.
     */
    var doneButton: TextView? = null
        private set
    // 手机号输入框
    var phoneEdit: EditText? = null
        private set
    // 验证码输入框
    var codeEdit: EditText? = null
        private set
    /**
     * Shows the selected country as ISO code plus dial code; tapping it opens the country picker.
     */
    private var countryCodeText: TextView? = null
    // 发送验证码
    var sendSmsButton: TextView? = null
        private set
    // 通话验证
    var voiceVerifyButton: TextView? = null
        private set
    // 清除手机号
    var clearPhoneButton: ImageView? = null
        private set
    // 验证按钮
    private var verifyNextButton: TextView? = null
    // 其他登录方式
    private var otherVerifyModeView: LoginThreeModeView? = null
    /**
     * Created only in updateOtherModes when other bind methods exist, so it stays null otherwise;
     * onResume and onActivityResult check for that.
     */
    private var otherModeHelper: LoginThreeModeView.LoginThreeModeController? = null

    var errorPhoneTip: TextView? = null
        private set
    var errorCodeTip: TextView? = null
        private set

    /**
     * Hidden until the first successful code request; the editor action listener uses its
     * visibility to decide whether Enter still sends a request.
     */
    var verifyCodeGroup: View? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * True until the first countdown finishes; onFinish flips it to false once, and from then on
     * onTick also updates the voice button label when voice calls are allowed.
     */
    private var resendEnabled = true
    // 是否允许电话验证
    private var callVerifyAllowed = false
    private var countryInfo: CountryCodes.Country? = null
    /**
     * Set only in the success branch of sendVerifyRequest; both verifyPhone and the code watcher
     * refuse to verify while it is false.
     */
    private var smsSent = false
    // 倒计时未进行时为 true
    private var countdownIdle = true
    /**
     * Dial code of the selected country, or 0 if no country could be resolved. It is passed as an
     * Int to normalizeNumber and as a String to onSendSms.
     */
    private var countryId: Long = 0

    private var delAccountApi: DelAccountInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled here and disabled again in onDestroy, so the switch is on only while this screen
        // exists.
        LoginSwitch.setEnabled(true)
        setContentView(R.layout.activity_phone_del_config)
        // The presenter receives the lifecycle, so its requests are tied to this activity.
        delAccountApi = DelAccountPresenter(lifecycle)
        setupToolbarWithListener(findViewById<Toolbar>(R.id.toolbar), "") {
            onBackPressed()
        }


        doneButton = findViewById(R.id.toolbar_right_text)

        phoneEdit = findViewById(R.id.phoneNumText)
        codeEdit = findViewById(R.id.verifyCodeText)
        countryCodeText = findViewById(R.id.countryCodeText)

        sendSmsButton = findViewById(R.id.verifyButton)
        voiceVerifyButton = findViewById(R.id.voice_verify_btn)
        clearPhoneButton = findViewById(R.id.clearPhoneButton)

        verifyNextButton = findViewById(R.id.verify_next_btn)
        otherVerifyModeView = findViewById(R.id.otherVerifyModeView)
        errorPhoneTip = findViewById(R.id.errorPhoneContext)
        errorCodeTip = findViewById(R.id.errorPhoneCodeContext)
        verifyCodeGroup = findViewById(R.id.verifyCodeGroup)

        // Done starts disabled; InputWatcher enables it while it is visible and the phone field is
        // not empty.
        doneButton?.text = "Done"
        doneButton?.visibility = View.VISIBLE
        doneButton?.isEnabled = false
        doneButton?.setTextColor(resources.getColorStateList(R.color.login_verify_code_selector))
        doneButton?.setOnClickListener(View.OnClickListener { v -> requestVerifyCode(VerifyCodeCall.SMS) })

        phoneEdit?.addTextChangedListener(InputWatcher(true))

        // IME "next" or a hardware Enter sends an SMS request only while the code group is hidden.
        // Once the group is visible, returning false leaves the key to default handling instead of
        // sending again.
        phoneEdit?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            val codeGroup = verifyCodeGroup
            val enterKeyDown = event != null &&
                    (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)

            if (actionId == EditorInfo.IME_ACTION_NEXT || enterKeyDown) {
                if (codeGroup != null && codeGroup.visibility == View.VISIBLE) {
                    return@OnEditorActionListener false
                }
                doneButton?.isEnabled = false
                requestVerifyCode(VerifyCodeCall.SMS)
                return@OnEditorActionListener true
            }
            false
        })

        codeEdit?.addTextChangedListener(InputWatcher(false))
        // Country resolution order: the dial code from the saved login info, then
        // CountryCodes.getCountry2 as a fallback. The fallback is used directly when there is no
        // login info.
        val info = SettingsHandler.getLoginInfo()
        if (info != null) {
            countryInfo = CountryCodes.getCountryByDialCode(info.countryCode)
            if (countryInfo == null) {
                countryInfo = CountryCodes.getCountry2(this)
            }
        } else {
            countryInfo = CountryCodes.getCountry2(this)
            codeEdit?.setText(null)
        }

        // If both lookups fail, countryId stays 0 and the label keeps its layout text.
        if (countryInfo != null) {
            countryId = countryInfo!!.dialCode
            countryCodeText?.text = countryInfo!!.getIsoWithDialCode()
        }

        sendSmsButton?.setOnClickListener(View.OnClickListener { requestVerifyCode(VerifyCodeCall.SMS) })
        voiceVerifyButton?.setOnClickListener(View.OnClickListener { requestVerifyCode(VerifyCodeCall.VOICE) })
        countryCodeText?.setOnClickListener(View.OnClickListener { selectCountryCode() })
        clearPhoneButton?.setOnClickListener(View.OnClickListener { v -> phoneEdit?.setText("") })
        updateOtherModes()

        // Outlined pill background with a 25dp corner radius and a 1dp stroke.
        verifyNextButton?.background = DrawableUtils.buildDrawable(DrawableUtils.DrawableBuilder(0)
                .setCornerRadius(DisplayUtil.dpToPx(25f).toFloat())
                .setStroke(DisplayUtil.dpToPx(1f), resources.getColor(R.color.background_color_component)))

        // Must run after codeEdit is found, because it sizes and caps that field.
        applyCodeLengthFilter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops onTick and onFinish from touching views after destruction.
        cancelCountdown()
        LoginSwitch.setEnabled(false)
    }

    /**
     * EventBus subscriber on the main thread. A null or unsuccessful event shows the failure
     * toast, and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun verifyFinish(verifyResult: LoginVerifyResultEvent?) {
        if (verifyResult != null && verifyResult.success) {
            VerifyResultActivity.start(this)
            this.finish()
        } else {
            ToastUtils(this, getString(R.string.delete_account_step1_failed)).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginFailCallback(evt: IntHolderQ) {
        ToastUtils(this, getString(R.string.delete_account_step1_failed)).show()
    }

    override fun onResume() {
        super.onResume()
        // Closes the other-mode helper's loading dialog when the user returns from that flow.
        otherModeHelper?.dismissLoadingDialog()
    }

    /**
     * Checks the number length per country and checks the code, then calls onPhoneVerify. Length
     * is checked on the trimmed raw text, not the normalized number. Example: ISO "IN" with 9
     * digits sets phoneTipState to false, so no request is sent and errorPhoneTip is shown. Other
     * ISO codes have no length rule.
     */
    private fun verifyPhone() {
        if (NetworkUtils.isEnabled()) {
            val phoneStr = phoneEdit!!.text.toString().trim { it <= ' ' }
            val phone = CountryCodes.normalizeNumber(phoneStr, countryId.toInt())
            var phoneTipState = true
            when (countryInfo?.isoCode) {
                "CN", "JP" -> if (phoneStr.length != 11) {
                    phoneTipState = false
                }
                "IN" -> if (phoneStr.length != 10) {
                    phoneTipState = false
                }
            }
            val codeStr = codeEdit!!.text.toString()
            // The code must be at least getVerifySmsLength characters long; with the default of 5,
            // "1234" fails and "12345" passes.
            if (smsSent && phoneTipState && !TextUtils.isEmpty(codeStr) && codeStr.length >= getVerifySmsLength()) {
                errorPhoneTip?.visibility = View.GONE
                errorCodeTip?.visibility = View.GONE
                delAccountApi?.let { the ->
                    the.onPhoneVerify(codeStr, countryId, phone, object : DelAccountInterface.DelViewCallBack{
                        override fun onCallBackValidateSms(errorCode: Int) {
                            super.onCallBackValidateSms(errorCode)
                            // The callback can arrive after the user has left, so UI work is
                            // skipped while finishing.
                            if (!isFinishing) {
                                CommonUtils.hideKeyboard(codeEdit)
                                // 0 opens the result screen and finishes. -1 shows a toast and
                                // sends a log entry. Any other code is ignored silently.
                                when (errorCode) {
                                    0 ->{
                                        VerifyResultActivity.start(this@PhoneConfigActivity)
                                        this@PhoneConfigActivity.finish()
                                    }
                                    -1 -> {
                                        ToastUtils(this@PhoneConfigActivity, getString(R.string.delete_account_step1_failed)).show()
                                        KibanaLogBuilder.create("DelAccount")
                                                .addRootInfo("sub-flow", "\u624b\u673a\u53f7\u9a8c\u8bc1\u9519\u8bef")
                                                .addRootInfo("flow-msg", "errorCode is $errorCode").send()
                                    }
                                    else -> {}
                                }
                            }
                        }
                    })
                }

                return
            }
            // When the combined check fails, each tip is shown or hidden on its own, so both can
            // be visible at once.
            if (!phoneTipState) {
                errorPhoneTip?.visibility = View.VISIBLE
            } else {
                errorPhoneTip?.visibility = View.GONE
            }
            if (!smsSent || TextUtils.isEmpty(codeStr) || codeStr.length < getVerifySmsLength()) {
                errorCodeTip?.visibility = View.VISIBLE
            } else {
                errorCodeTip?.visibility = View.GONE
            }
        } else {
            // The offline toast is built with the application instance rather than the activity.
            ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show()
        }
    }


    /**
     * Uses verifySmsLen from the system config when it is positive, otherwise 5. Example: a value
     * of 6 gives 6; a missing config or a value of 0 gives 5.
     */
    private fun getVerifySmsLength(): Int {
        val config = SettingsHandler.getSystemConfig()
        if (config?.configData != null && config!!.configData.verifySmsLen > 0) {
            return config!!.configData.verifySmsLen
        }

        return 5
    }


    private fun cancelCountdown() {
        countDownTimer?.cancel()
    }

    /**
     * Restarts a 60-second countdown that ticks every second; the old timer is cancelled first, so
     * only one runs at a time.
     */
    private fun startCountdown() {
        cancelCountdown()
        countdownIdle = false
        countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var millisUntilFinished = millisUntilFinished
                // Converts to whole seconds and adds one below 60. Example: 59,980 ms becomes 59
                // then 60, and 980 ms becomes 0 then 1, so the label counts down to 1 rather than
                // 0.
                millisUntilFinished /= 1000
                if (millisUntilFinished < 60) {
                    millisUntilFinished++
                }
                sendSmsButton?.setText(getString(R.string.resendcode_OTP, millisUntilFinished))
                if (!resendEnabled && callVerifyAllowed) {
                    voiceVerifyButton?.setText(getString(R.string.callme_OTP_2, millisUntilFinished))
                }
            }

            override fun onFinish() {
                // Skips the UI update if the activity is already finishing when the timer ends.
                if (this@PhoneConfigActivity.isFinishing) {
                    return
                }
                // Only the first finish runs this block, because it sets resendEnabled to false.
                if (resendEnabled) {
                    if (callVerifyAllowed) {
                        voiceVerifyButton?.visibility = View.VISIBLE
                    }
                    resendEnabled = false
                }
                countdownIdle = true
                voiceVerifyButton?.setText(R.string.callme_OTP)
                sendSmsButton?.setText(R.string.resendcode_2)

                // Both send buttons come back enabled only if the phone field still has text.
                val phoneNum = phoneEdit?.text
                val phoneNumValid = !TextUtils.isEmpty(phoneNum)

                // The buttons were disabled in checkPhoneAndRequest, and only this or callbackFail
                // re-enables them.
                voiceVerifyButton?.isEnabled = phoneNumValid
                sendSmsButton?.isEnabled = phoneNumValid
            }
        }
        countDownTimer?.start()
    }

    private fun updateOtherModes() {
        // A null list, or a single PHONE entry, hides the other modes and leaves otherModeHelper
        // null.
        val items = BindProviders.getBindItems(StreamingApplication.getInstance2())
//        如果绑定方式只有手机号码，不显示其他验证方式
        if (items == null || items.size == 1 && items[0].bindType === BindProviders.ProviderType.PHONE) {
            otherVerifyModeView?.visibility = View.GONE
            return
        }

        otherVerifyModeView?.visibility = View.VISIBLE
        otherVerifyModeView?.setLoginTips(getString(R.string.delete_account_step1_other_methods))
//      1 显示其他验证方式
        otherVerifyModeView?.let {
            otherModeHelper = LoginThreeModeView.LoginThreeModeController(this,it)
        }

    }

    /**
     * The type string is what onSendSms receives: "sms" or "call".
     */
    private enum class VerifyCodeCall(val type: String) {
        SMS("sms"),
        VOICE("call")
    }

    /**
     * Entry point for every send action; it shows the offline toast early and leaves all other
     * checks to checkPhoneAndRequest.
     */
    private fun requestVerifyCode(verifyMode: VerifyCodeCall) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils(this, StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show()
            return
        }
        checkPhoneAndRequest(verifyMode)
    }

    /**
     * Sizes and caps the code field to the configured length. With 5, typing stops at 5
     * characters, which is exactly when the code watcher's equality check triggers verification.
     */
    private fun applyCodeLengthFilter() {
        val length = getVerifySmsLength()
        codeEdit?.maxEms = length
        codeEdit?.setEms(length)
        codeEdit?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    /**
     * Sends the raw phone text, not the normalized number, along with the dial code as a string.
     * Every branch below runs only while the activity is not finishing.
     */
    private fun sendVerifyRequest(verifyCode: VerifyCodeCall) {
        delAccountApi?.let { the ->
            the.onSendSms(verifyCode.type,countryId.toString(),phoneEdit?.text.toString(),object : DelAccountInterface.DelViewCallBack{
                override fun onCallBackRequestSms(errorCode: Int) {
                    super.onCallBackRequestSms(errorCode)
                    if (!this@PhoneConfigActivity.isFinishing) {
                        when (errorCode) {

                            // These codes send a log entry, show a toast and re-enable the send
                            // buttons through callbackFail.
                            1001, 1002 -> {
                                KibanaLogBuilder.create("DelAccount")
                                        .addRootInfo("sub-flow", "\u9a8c\u8bc1\u624b\u673a\u53f7\u9519\u8bef")
                                        .addRootInfo("flow-msg", "errorCode is $errorCode").send()
                                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.login2_frequent, Toast.LENGTH_SHORT).show()
                                callbackFail()
                            }
                            // Sends a log entry and shows a toast but does not call callbackFail,
                            // so the send buttons are not re-enabled here.
                            1004 -> {
                                KibanaLogBuilder.create("DelAccount")
                                        .addRootInfo("sub-flow", "\u9a8c\u8bc1\u624b\u673a\u53f7\u9519\u8bef")
                                        .addRootInfo("flow-msg", "errorCode is $errorCode").send()
                                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.login2_limitamount, Toast.LENGTH_SHORT).show()
                            }
                            1005 -> {
                                KibanaLogBuilder.create("DelAccount")
                                        .addRootInfo("sub-flow", "\u9a8c\u8bc1\u624b\u673a\u53f7\u9519\u8bef")
                                        .addRootInfo("flow-msg", "errorCode is $errorCode").send()
                                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.login_wrongbindingno, Toast.LENGTH_SHORT).show()
                                callbackFail()
                            }
                            // Success: marks the code as sent, reveals the code group, hides Done
                            // on first reveal, starts the countdown and focuses the code field.
                            0 -> {
                                smsSent = true
                                if (verifyCodeGroup != null) {
                                    if (!verifyCodeGroup!!.visibility.equals(View.VISIBLE)) {
                                        verifyCodeGroup!!.visibility = View.VISIBLE
                                        doneButton?.visibility = View.GONE
                                    }
                                }
                                startCountdown()
                                codeEdit?.requestFocus()
                                codeEdit?.apply {
                                    focusWithDelay(this)
                                }

                            }
                            else -> {
                                callbackFail()
                                errorCodeTip?.visibility = View.VISIBLE
                                KibanaLogBuilder.create("DelAccount")
                                        .addRootInfo("sub-flow", "\u9a8c\u8bc1\u624b\u673a\u53f7\u9519\u8bef")
                                        .addRootInfo("flow-msg", "errorCode is $errorCode").send()
                            }
                        }
                    }
                }

            })
        }

    }

    // 延迟弹出软键盘
    private fun focusWithDelay(editText: EditText?) {
        if (editText == null) {
            return
        }
        // The 100 ms delay lets the focus request settle before the soft keyboard is asked to
        // show.
        editText.postDelayed({
            val inputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(editText, 0)
        }, 100L)
    }

    /**
     * An empty normalized number, or a CN/JP number that is not 11 characters or an IN number that
     * is not 10, shows errorPhoneTip and stops. Otherwise both send buttons are disabled before
     * the request; callbackFail or the countdown's onFinish re-enables them.
     */
    private fun checkPhoneAndRequest(verifyCode: VerifyCodeCall) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils(this, StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show()
            return
        }
        if (TextUtils.isEmpty(CountryCodes.normalizeNumber(phoneEdit?.text.toString(),countryId.toInt()))) {
            errorPhoneTip?.setVisibility(View.VISIBLE)
            return
        }
        val s = phoneEdit!!.text.toString().trim()
        var isPhoneLengthCorrect = true
        val isocode = if (countryInfo != null) countryInfo!!.isoCode else null
        if (isocode != null) {
            when (isocode) {
                "CN", "JP" -> if (s.length != 11) {
                    isPhoneLengthCorrect = false
                }
                "IN" -> if (s.length != 10) {
                    isPhoneLengthCorrect = false
                }
            }
        }
        if (!isPhoneLengthCorrect) {
            errorPhoneTip?.setVisibility(View.VISIBLE)
            return
        } else {
            errorPhoneTip?.setVisibility(View.GONE)
        }
        voiceVerifyButton?.setEnabled(false)
        sendSmsButton?.setEnabled(false)

        sendVerifyRequest(verifyCode)
    }

    /**
     * Request code 1001 is the one onActivityResult matches for the picked country.
     */
    private fun selectCountryCode() {
        val intent = Intent(this, CountryCodeActivity::class.java)
        startActivityForResult(intent, 1001)
    }

    /**
     * Public so the presenter callback object can call it; it only logs and re-enables both send
     * buttons.
     */
    fun callbackFail() {
        Log.e(TAG, "callbackFail: request verify code error.")
        voiceVerifyButton?.setEnabled(true)
        sendSmsButton?.setEnabled(true)
    }

    /**
     * One watcher class serves both fields. isPhoneField selects phone behaviour (clear button,
     * Done, send buttons) or code behaviour (auto-verify).
     */
    private inner class InputWatcher(private val isPhoneField: Boolean) : SimpleTextWatcher() {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val emptyInput = TextUtils.isEmpty(s)
            if (isPhoneField) {
                clearPhoneButton?.visibility = if (emptyInput) View.GONE else View.VISIBLE
                // Editing either field hides that field's error tip at once.
                errorPhoneTip?.visibility = View.GONE

                if (emptyInput) {
                    phoneEdit?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    phoneEdit?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                if (doneButton != null && doneButton!!.visibility == View.VISIBLE) {
                    // 默认不可点击
                    doneButton!!.isEnabled = !emptyInput
                }

                // While a countdown runs, typing does not re-enable the send buttons; only
                // onFinish does that.
                if (countdownIdle) {
                    sendSmsButton?.isEnabled = !emptyInput
                    voiceVerifyButton?.isEnabled = !emptyInput
                }
            } else {
                errorCodeTip?.visibility = View.GONE
                if (emptyInput) {
                    codeEdit?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    codeEdit?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Auto-submits when the code length equals the configured length, a code was sent
                // and the phone field is not empty. Example: with length 5, the fifth digit calls
                // verifyPhone.
                if (smsSent && !emptyInput && !TextUtils.isEmpty(phoneEdit?.text) && codeEdit?.text?.length == getVerifySmsLength()) {
                    verifyPhone()
                    return
                }
            }
        }
    }

    /**
     * Takes the picked country from extra "extra_code" for request 1001 and updates countryInfo,
     * countryId and the label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK ) {
            if (requestCode == 1001 && data != null && data.hasExtra("extra_code")) {
                val country = data.getSerializableExtra("extra_code") as CountryCodes.Country?
                        ?: return
                countryInfo = country
                countryId = country.dialCode

                if (countryCodeText != null) {
                    countryCodeText?.text = countryInfo!!.getIsoWithDialCode()
                }
            }
        }

        // Every result, whatever its request code, is also passed to the other-mode helper when it
        // exists.
        if(otherModeHelper != null) {
            otherModeHelper!!.handleActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Log tag used by callbackFail.
         */
        private const val TAG = "PhoneConfigActivity"
    }


}
