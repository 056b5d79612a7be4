/*
 * Drives a phone-number login screen: the user enters a number, requests a code by SMS or call,
 * types the code, and the screen logs in once the code reaches the configured length. Taps go
 * through requestVerifyByType, then sendVerifyCode, then verifyPhoneNumber, which either calls the
 * LoginPresent presenter directly or first opens a robot-check web page whose token returns as a
 * StringHolderB event. The presenter answers through callbackSendSms or callbackFail; a success
 * records smsSent and seqId, reveals the code group and starts a 60-second resend countdown. The
 * code field's watcher then calls updateVerifyState, which hands the number, code and seqId to
 * AccountHandler.loginWithPhone, and the outcome arrives as a LoginHolder event. Main-thread
 * EventBus handlers also react to config changes, bans, account-deletion prompts and missing-SIM
 * notices, while shared flags such as smsSent, codeSendable and canResend tie these paths
 * together.
 */
package chat.meme.inke.login.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group

import api.InkeApi

import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.activity.CountryCodeActivity
import chat.meme.inke.activity.GoogleRecaptChaActivity
import chat.meme.inke.bean.RestoreAccount
import chat.meme.inke.bean.parameter.SecureParams
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder
import chat.meme.inke.bean.response.SendSmsNoBrushResponse
import chat.meme.inke.foundation.ViewHelper
import chat.meme.inke.handler.AccountHandler
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.login.LoginContract
import chat.meme.inke.login.LoginThreeModeView
import chat.meme.inke.login.SimCardVerifyDialogFragment
import chat.meme.inke.login.ThreeLoginDialogFragment
import chat.meme.inke.login.present.LoginPresent
import chat.meme.inke.network.FlavorConfig
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.AppUtils
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.RedPackExtra
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.JsonUtils
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.SimpleTextWatcher
import chat.meme.inke.view.dialog.ConfirmDialogNew
import chat.meme.inke.view.dialog.DialogConfig2

import com.chika.live.R

import app.util2.DisplayUtil

import event.UserBannedEvent
import app.model.DeleteAccountEvent
import app.model.LoginHolder
import event.NoSimCardEvent
import event.SystemConfigEvent
import app.model.StringHolderB

import toast.ToastUtils

import java.net.URLEncoder
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements LoginContract.LoginView so that LoginPresent can report send results back through
 * callbackSendSms, callbackFail and the two business callbacks.
 */
class PhoneLoginActivity : BaseActivity(), LoginContract.LoginView {
    companion object {
        /**
         * Request code for the country picker; onActivityResult uses it to tell picker results
         * apart from results that are routed to the third-party login controller.
         */
        private const val REQUEST_CODE_COUNTRY = 1001
        private const val TAG = "PhoneLoginActivity"
    }

    /**
     * The view fields can be read publicly but are set only here, once in onCreate through
     * findViewById, so every later use is either null-safe or relies on the layout having that id.
     */
    var phoneNumberInput: EditText? = null
        private set
    var verifyCodeInput: EditText? = null
        private set
    var clearPhoneButton: ImageView? = null
        private set
    var errorPhoneContext: TextView? = null
        private set
    var errorPhoneCodeContext: TextView? = null
        private set
    private var countryCodeText: TextView? = null
    /**
     * Dial code of the selected country, copied from countryInfo; it stays 0 if onCreate finds no
     * country, and it is passed as an Int to number normalization and formatting.
     */
    private var countryCode: Long = 0
    private var verifyCodeInputGroup: Group? = null
    var verifyButton: TextView? = null
        private set
    var voiceVerifyButton: TextView? = null
        private set
    var toolbarRightText: TextView? = null
        private set
    /**
     * Set only after a successful send response yields parsed smsRet data; both the login in
     * updateVerifyState and the auto-submit in the code watcher require it.
     */
    private var smsSent: Boolean = false
    /**
     * Sequence id from the last send response; it is reset to empty at every response and sent
     * along with the code when logging in.
     */
    private var seqId: String? = null
    /**
     * False while the resend countdown runs, so the phone watcher does not re-enable the send
     * buttons partway through; onFinish sets it back to true.
     */
    private var codeSendable: Boolean = true
    /**
     * Holds "sms" or "call" while the robot-check page is open, because the token later arrives as
     * an event that does not carry the type.
     */
    private var pendingVerifyType: String = "sms"

    private var banDialog: Dialog? = null
    private var showFacebook: Boolean = true

    private var countDownTimer: CountDownTimer? = null
    /**
     * Starts true; the first countdown that finishes while the code field is visible sets it to
     * false, and after that, ticks in call-me mode also count down on the voice button.
     */
    private var canResend: Boolean = true
    /**
     * Views referenced by the code input Group; they fade in together when the code field first
     * appears, and their animations are cancelled in onDestroy.
     */
    private var animatedViews: ArrayList<View>? = null
    var callMeMode: Boolean = false
        private set
    private var otherLoginModeView: LoginThreeModeView? = null
    private var threeModeHelper: LoginThreeModeView.LoginThreeModeController? = null
    private var countryInfo: RedPackExtra.Country? = null

    private var presenter: LoginPresent? = null

    /**
     * 校验登录信息
     */
    private fun updateVerifyState() {
        // Without a network connection only a toast is shown. Otherwise the trimmed number is
        // length-checked for three countries, and every other country passes; for example, an IN
        // number "9876543210" has 10 characters and is valid, while a CN number with 10 digits
        // fails. Login starts only when smsSent is set, the number is valid and the code has at
        // least verifyCodeLength characters; otherwise each error line is shown or hidden on its
        // own.
        if (NetworkUtils.isEnabled()) {
            // The trim predicate removes leading and trailing spaces and control characters; the
            // length rule uses this raw trimmed text, while the normalized number is what gets
            // sent.
            val trimmedNumber = phoneNumberInput!!.text.toString().trim { it <= ' ' }
            val phoneNumber = RedPackExtra.normalizeNumber(
                trimmedNumber,
                countryCode.toInt()
            )
            var isValidPhoneNum = true
            val smsCode = verifyCodeInput!!.text.toString()

            when (countryInfo?.isoCode) {
                "CN", "JP" -> isValidPhoneNum = trimmedNumber.length == 11
                "IN" -> isValidPhoneNum = trimmedNumber.length == 10
            }

            if (smsSent && isValidPhoneNum && !TextUtils.isEmpty(smsCode) && smsCode.length >= verifyCodeLength) {
                errorPhoneContext?.visibility = View.GONE
                errorPhoneCodeContext?.visibility = View.GONE
                AccountHandler.loginWithPhone(
                    phoneNumber,
                    countryCode,
                    smsCode,
                    seqId,
                    if (NetworkUtils.isSimReady(this)) 1 else 0
                )
            } else {
                if (!isValidPhoneNum) {
                    errorPhoneContext?.visibility = View.VISIBLE
                } else {
                    errorPhoneContext?.visibility = View.GONE
                }
                // In this branch the code error line appears whenever no code has been sent yet or
                // the code is shorter than verifyCodeLength, even if only the number was at fault.
                if (smsSent && !TextUtils.isEmpty(smsCode) && smsCode.length >= verifyCodeLength) {
                    errorPhoneCodeContext?.visibility = View.GONE
                } else {
                    errorPhoneCodeContext?.visibility = View.VISIBLE
                }
            }
        } else {
            ToastUtils(
                StreamingApplication.instance2,
                StreamingApplication.instance2.getString(R.string.cast_network_state)
            ).show()
        }
    }

    private fun selectCountryCode() {
        val intent = Intent(this, CountryCodeActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_COUNTRY)
    }

    private fun showKeyboardDelayed(editText: EditText) {
        // The keyboard request is posted to run 100 ms later on the field's own view queue, after
        // the requestFocus calls that come before it.
        editText.postDelayed(Runnable { showKeyboard(editText) }, 100)
    }

    private fun showKeyboard(editText: EditText) {
        val inputManager = editText.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    /**
     * Shows the other-login dialog with the given tip; its mode listener is threeModeHelper, so
     * this relies on onCreate having already built that controller.
     */
    private fun showThreeLoginDialog(tips: String) {
        val listDialog = ThreeLoginDialogFragment.newInstance()
        listDialog.setTipsText(tips)
        listDialog.setModeListener(threeModeHelper)
        listDialog.show(supportFragmentManager, "ThreeLoginDialogFragment")
    }

    private fun showSimCardVerifyDialog() {
        val dialog = SimCardVerifyDialogFragment.createFragment()
        dialog.show(supportFragmentManager, "SimCardVerifyDialogFragment")
    }

    private fun openRobotVerify() {
        // The robot-check page is loaded from the flavor's web base host; its result is expected
        // back as a StringHolderB event, which onVerifyResult handles.
        val url = FlavorConfig.getWebBaseHost() + "/html/urrobot/index.html"
        val intent = GoogleRecaptChaActivity.createIntent(this, url)
        startActivity(intent)
    }

    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    private fun startCountDown() {
        // Any running timer is cancelled first, so two timers never update the buttons at the same
        // time.
        cancelCountDown()
        voiceVerifyButton?.isEnabled = false
        verifyButton?.isEnabled = false
        if (callMeMode) {
            voiceVerifyButton?.setText(R.string.callme_OTP)
        }
        codeSendable = false
        // Counts down 60 seconds in 1-second ticks, relabelling the resend button on each tick.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding one keeps the label from showing 0 before onFinish: 59400 ms gives 59 + 1
                // = 60, and 400 ms gives 0 + 1 = 1.
                val seconds = millisUntilFinished / 1000 + 1
                verifyButton?.text = getString(R.string.resendcode_OTP, seconds)
                if (!canResend) {
                    if (callMeMode) {
                        voiceVerifyButton?.text =
                            getString(R.string.callme_OTP_2, seconds)
                    }
                }
            }

            override fun onFinish() {
                // The timer can fire after the activity starts finishing, so in that case it
                // leaves the views alone.
                if (isFinishing) return
                if (canResend) {
                    if (verifyCodeInput != null && verifyCodeInput!!.visibility == View.VISIBLE) {
                        if (callMeMode) {
                            voiceVerifyButton?.visibility = View.VISIBLE
                        }
                        canResend = false
                    }
                }
                codeSendable = true

                voiceVerifyButton?.setText(R.string.callme_OTP)
                verifyButton?.setText(R.string.resendcode_2)
                // The buttons are re-enabled only if the phone field has text; if the field is
                // empty, they stay disabled until the phone watcher enables them.
                val isPhoneNumberValid = !TextUtils.isEmpty(phoneNumberInput?.text)
                voiceVerifyButton?.isEnabled = isPhoneNumberValid
                verifyButton?.isEnabled = isPhoneNumberValid
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Limits the code field to verifyCodeLength characters and sizes it in ems to match; it runs
     * in onCreate and again on each SystemConfigEvent, because the length comes from the system
     * config.
     */
    private fun applyCodeLengthLimit() {
        val max = verifyCodeLength
        verifyCodeInput?.setMaxEms(max)
        verifyCodeInput?.setEms(max)
        verifyCodeInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
    }

    private val verifyCodeLength: Int
        get() {
            // The default of 5 applies when no config is loaded or its verifySmsLen is 0 or
            // negative; a configured 6 gives 6.
            var len = 5
            val config = SettingsHandler.getSystemConfig()
            if (config?.configData != null) {
                val configLen = config.configData!!.verifySmsLen
                if (configLen > 0) len = configLen
            }
            return len
        }


    private fun verifyPhoneNumber(type: String) {
        // Decides whether a robot check must come before the send. The check applies only when the
        // config has smsNeedVerify set and a non-null smsPassPhones list, and a number whose
        // formatted form is in that list skips it. Otherwise the presenter is called at once with
        // an empty token, and any exception is only printed.
        try {
            val config = SettingsHandler.getSystemConfig()
            var phoneNumber = RedPackExtra.normalizeNumber(
                phoneNumberInput?.text.toString(),
                countryCode.toInt()
            )
            if (config?.configData != null && config.configData!!.smsNeedVerify) {
                val passList: List<String>? = config.configData!!.smsPassPhones
                if (passList != null) {
                    if (!passList.contains(
                            RedPackExtra.formatNumber(
                                phoneNumber,
                                countryCode.toInt()
                            )
                        )
                    ) {
                        pendingVerifyType = type
                        openRobotVerify()
                        return
                    }
                }
            }
            // The raw field text goes to the presenter together with the country code as a
            // separate argument; the last argument is where onVerifyResult passes the robot-check
            // token.
            presenter?.verifyByType(type, phoneNumberInput?.text.toString(), countryCode.toInt(), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun sendVerifyCode(type: String) {
        // Validates the request before sending. Every early return re-enables the toolbar Done
        // button when it is shown, because its click listener disabled it before calling here.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils(this, StreamingApplication.instance2.getString(R.string.cast_network_state)).show()
            if (toolbarRightText?.visibility == View.VISIBLE) {
                toolbarRightText?.isEnabled = true
            }
            return
        }

        val number = RedPackExtra.normalizeNumber(
            phoneNumberInput?.text.toString(),
            countryCode.toInt()
        )

        // A number that normalizes to an empty string counts as invalid and shows the phone error
        // line.
        if (TextUtils.isEmpty(number)) {
            errorPhoneContext?.visibility = View.VISIBLE
            if (toolbarRightText?.visibility == View.VISIBLE) {
                toolbarRightText?.isEnabled = true
            }
            return
        }

        val phoneNumber = phoneNumberInput!!.text.toString().trim()
        // Uses the same length rule as updateVerifyState: CN and JP need 11 characters, IN needs
        // 10, and any other country accepts any length. For example, a JP entry of 10 digits is
        // rejected here.
        val isMaxLength = when (countryInfo?.isoCode) {
            "CN", "JP" -> phoneNumber.length == 11
            "IN" -> phoneNumber.length == 10
            else -> true
        }

        if (!isMaxLength) {
            errorPhoneContext?.visibility = View.VISIBLE
            if (toolbarRightText?.visibility == View.VISIBLE) {
                toolbarRightText?.isEnabled = true
            }
            return
        }

        // 隐藏错误提示
        errorPhoneContext?.visibility = View.GONE
        // Both send buttons stay disabled until the presenter answers; callbackFail or an error
        // response re-enables the visible ones, and a success starts the countdown, which keeps
        // them disabled.
        verifyButton?.isEnabled = false
        voiceVerifyButton?.isEnabled = false
        verifyPhoneNumber(type)
    }

    private fun requestVerifyByType(type: String) {
        // Shared entry point for the Done button, the keyboard action and both send buttons, where
        // type is "sms" or "call"; without a network it only shows a toast and re-enables Done.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils(this, StreamingApplication.instance2.getString(R.string.cast_network_state)).show()
            if (toolbarRightText?.visibility == View.VISIBLE) {
                toolbarRightText?.isEnabled = true
            }
            return
        }
        sendVerifyCode(type)
    }

    /**
     * 重置表单
     */
    fun resetForm() {
        // Returns the screen to its number-only state: the timer is stopped, both fields are
        // cleared, the code group and send buttons are hidden, and Done is shown but disabled
        // until the phone watcher sees text.
        cancelCountDown()
        phoneNumberInput?.setText("")
        verifyCodeInput?.setText("")
        verifyCodeInputGroup?.visibility = View.GONE
        voiceVerifyButton?.visibility = View.GONE
        verifyButton?.visibility = View.GONE
        toolbarRightText?.visibility = View.VISIBLE
        toolbarRightText?.isEnabled = false
    }

    override fun callbackFail() {
        // Called when the code request fails; each button is enabled only if it is visible, so
        // hidden controls stay inert.
        Log.e(TAG, "callbackFail: request verify code error.")
        voiceVerifyButton?.isEnabled = voiceVerifyButton?.visibility == View.VISIBLE
        verifyButton?.isEnabled = verifyButton?.visibility == View.VISIBLE
        if (toolbarRightText != null && toolbarRightText?.visibility == View.VISIBLE) {
            toolbarRightText?.isEnabled = true
        }
    }

    override fun callbackSendSms(response: SendSmsNoBrushResponse?, requestBuilder: SendSmsNoBrushRequestBuilder) {
        // Returns early when the activity is finishing or there is no response; showFacebook is
        // read before the UI work is posted.
        if (isFinishing || response == null) return
        if (response.data != null) {
            showFacebook = response.data!!.showFacebook
        }

        // Cleared before parsing, so an error response or a missing smsRet never leaves an older
        // sequence id for the login request.
        seqId = ""
        // All view updates below are posted to the main thread through runOnUiThread.
        this@PhoneLoginActivity.runOnUiThread {
            // Any non-zero error code stops the countdown and re-enables the visible controls; the
            // else branch further down then picks the message.
            if (response.errorCode != 0) {
                cancelCountDown()
                toolbarRightText?.isEnabled = toolbarRightText?.visibility == View.VISIBLE
                voiceVerifyButton?.isEnabled = voiceVerifyButton?.visibility == View.VISIBLE
                verifyButton?.isEnabled = verifyButton?.visibility == View.VISIBLE
                verifyButton?.setText(R.string.resendcode_2)
            }
            if (response.errorCode == 0) {
                if (!TextUtils.isEmpty(response.data?.smsRet)) {
                    try {
                        // smsRet is a JSON string nested inside the response, and parsing it
                        // yields seqId. Only a non-null parse sets smsSent, so the code field can
                        // appear while smsSent stays false.
                        val smsRet = JsonUtils.fromJsonString(
                            response.data!!.smsRet,
                            SendSmsNoBrushResponse.SmsRetData::class.java
                        )
                        if (smsRet != null) {
                            smsSent = true
                            seqId = smsRet.seqId
                        } else {
                            Log.e(TAG, "callbackSendSms: smsRet is null")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Log.e(TAG, "callbackSendSms: smsRet is null")
                }

                // Done is hidden after the first successful send, and from then on resends go
                // through verifyButton and voiceVerifyButton.
                toolbarRightText?.visibility = View.GONE

                // The fade-in runs only while the first grouped view is not yet visible, so
                // resends do not replay it; each view starts at alpha 0 just before the group is
                // made visible.
                if (animatedViews != null && animatedViews!![0].visibility != View.VISIBLE) {
                    for (view in animatedViews!!) {
                        view.alpha = 0f
                        view.animate().setDuration(300).alpha(1f).start()
                    }
                }
                verifyCodeInputGroup?.visibility = View.VISIBLE

                // Any stale code error from an earlier attempt is hidden before the new countdown
                // begins.
                findViewById<View>(R.id.errorPhoneCodeContext)?.visibility = View.GONE
                startCountDown()

                verifyCodeInput?.requestFocus()
                verifyCodeInput?.let { showKeyboardDelayed(it) }
            } else {
                // Each listed non-zero error code maps to its own message: 100018 and 100014 open
                // the other-login dialog unless AppUtils.isFeatureDisabled is true, in which case
                // a toast with the same text is shown instead; 100030 asks for SIM verification;
                // any unlisted code shows the generic multi_toast6 toast.
                if (response.errorCode == 100016) {
                    errorPhoneContext?.visibility = View.VISIBLE
                } else if (response.errorCode == 100025) {
                    ToastUtils.makeText(
                        this@PhoneLoginActivity,
                        R.string.india_log_limit,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (response.errorCode == 100015) {
                    ToastUtils.makeText(
                        this@PhoneLoginActivity,
                        R.string.login2_verify_code_error,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (response.errorCode == 100018) {
                    if (AppUtils.isFeatureDisabled()) {
                        ToastUtils.makeText(
                            this@PhoneLoginActivity,
                            R.string.login2_frequent,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val tips = getString(R.string.login2_frequent)
                        showThreeLoginDialog(tips)
                    }
                } else if (response.errorCode == 100030) {
                    showSimCardVerifyDialog()
                } else if (response.errorCode == 100010 || response.errorCode == 100011) {
                    ToastUtils.makeText(this@PhoneLoginActivity, R.string.multi_toast6).show()
                } else if (response.errorCode == 100014) {
                    if (AppUtils.isFeatureDisabled()) {
                        ToastUtils.makeText(
                            this@PhoneLoginActivity,
                            R.string.login2_limit,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val tips = getString(R.string.login2_limit)
                        showThreeLoginDialog(tips)
                    }
                } else if (response.errorCode == 100013) {
                    ToastUtils(
                        this@PhoneLoginActivity,
                        getString(R.string.verrify_fail)
                    ).show()
                } else if (response.errorCode == 100019) {
                    ToastUtils(
                        this@PhoneLoginActivity,
                        getString(R.string.registration_limit_toast)
                    ).show()
                } else {
                    ToastUtils.makeText(this@PhoneLoginActivity, R.string.multi_toast6).show()
                }
            }
        }
    }

    override fun onBusinessSuccess(successData: Any?) {
        ViewHelper.showData(this, successData)
    }

    override fun onBusinessFailed(errorMsg: String?) {
        ViewHelper.showMessage(this, errorMsg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: views are looked up first, then the presenter is created, then
        // listeners are attached and the country is chosen. threeModeHelper is built last from
        // otherLoginModeView!!, so the layout must contain that view, and onStart and
        // showThreeLoginDialog depend on the controller.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login_new)
        // The application's checkAndInit runs before any view or presenter is set up.
        StreamingApplication.instance2.checkAndInit()
        phoneNumberInput = findViewById(R.id.phoneNumText)
        verifyCodeInput = findViewById(R.id.verifyCodeText)
        countryCodeText = findViewById(R.id.countryCodeText)
        verifyButton = findViewById(R.id.verifyButton)
        voiceVerifyButton = findViewById(R.id.voice_verify_btn)
        clearPhoneButton = findViewById(R.id.clearPhoneButton)
        errorPhoneContext = findViewById(R.id.errorPhoneContext)
        errorPhoneCodeContext = findViewById(R.id.errorPhoneCodeContext)

        verifyCodeInputGroup = findViewById(R.id.verify_code_input_group)
        toolbarRightText = findViewById(R.id.toolbar_right_text)
        otherLoginModeView = findViewById(R.id.otherLoginModeView)
        presenter = LoginPresent(this, this, this@PhoneLoginActivity.lifecycle)

        setupToolbarWithListener(findViewById<Toolbar>(R.id.toolbar), "") { onBackPressed() }
        toolbarRightText?.text = "Done"
        toolbarRightText?.visibility = View.VISIBLE
        toolbarRightText?.setTextColor(resources.getColorStateList(R.color.login_verify_code_selector))
        // Done disables itself before the request, so repeated taps do nothing until a failure
        // path re-enables it.
        toolbarRightText?.setOnClickListener { view ->
            view.isEnabled = false
            requestVerifyByType("sms")
        }
        toolbarRightText?.isEnabled = false

        // Collects the views that the code Group references for the fade-in; the list stays null
        // when the group is missing or empty, and callbackSendSms and onDestroy check for that.
        if (verifyCodeInputGroup != null && verifyCodeInputGroup!!.referencedIds != null && verifyCodeInputGroup!!.referencedIds.isNotEmpty()) {
            val referencedIds = verifyCodeInputGroup!!.referencedIds
            animatedViews = ArrayList()
            for (id in referencedIds) {
                animatedViews!!.add(findViewById(id))
            }
        }

        phoneNumberInput?.addTextChangedListener(PhoneTextWatcher(true))
        // The keyboard's Next or Enter on the phone field requests an SMS code, but only while the
        // code field is hidden; once it is shown, returning false lets the default action run.
        phoneNumberInput?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || event?.keyCode == KeyEvent.KEYCODE_ENTER || event?.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (verifyCodeInput != null && verifyCodeInput!!.visibility == View.VISIBLE) {
                    return@OnEditorActionListener false
                }
                toolbarRightText?.isEnabled = false
                requestVerifyByType("sms")
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
        verifyCodeInput?.addTextChangedListener(PhoneTextWatcher(false))

        // Saved login info pre-fills the number and picks the country by its dial code, falling
        // back to getCountry2 when the lookup fails or no info is saved.
        val loginInfo = SettingsHandler.getLoginInfo()
        if (loginInfo != null) {
            countryInfo = RedPackExtra.getCountryByDialCode(loginInfo.countryCode)
            if (countryInfo == null) {
                countryInfo = RedPackExtra.getCountry2(this)
            }
            phoneNumberInput?.setText(loginInfo.phoneNumber)
        } else {
            countryInfo = RedPackExtra.getCountry2(this)
            verifyCodeInput?.setText(null)
        }

        if (countryInfo != null) {
            // The country's dial code is asserted non-null here, becomes countryCode, and the
            // label shows the ISO code together with the dial code.
            countryCode = countryInfo!!.dialCode!!
            countryCodeText?.text = countryInfo?.isoWithDialCode
        }

        // The keyboard is raised only for an empty field, so a pre-filled number is not covered.
        if (TextUtils.isEmpty(phoneNumberInput?.text.toString())) {
            phoneNumberInput?.requestFocus()
            phoneNumberInput?.let { showKeyboardDelayed(it) }
        }
        verifyButton?.setOnClickListener { requestVerifyByType("sms") }
        voiceVerifyButton?.setOnClickListener { requestVerifyByType("call") }
        countryCodeText?.setOnClickListener { selectCountryCode() }
        clearPhoneButton?.setOnClickListener { phoneNumberInput?.setText("") }


        if (otherLoginModeView != null) {
            otherLoginModeView!!.setLoginTips(resources.getString(R.string.login_otherways))
        }
        otherLoginModeView?.updateLoginType(1)
        // Other login ways are hidden when AppUtils.isFeatureDisabled is true, which matches the
        // toast fallback in callbackSendSms.
        if (!AppUtils.isFeatureDisabled()) {
            otherLoginModeView?.visibility = View.VISIBLE
        } else {
            otherLoginModeView?.visibility = View.GONE
        }
        threeModeHelper = LoginThreeModeView.LoginThreeModeController(this, otherLoginModeView!!)
        applyCodeLengthLimit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever the picker's result, returning from it refocuses the phone field, moves the
        // cursor to the end and raises the keyboard again; any exception is ignored.
        if (requestCode == REQUEST_CODE_COUNTRY) {
            try {
                phoneNumberInput?.requestFocus()
                if (phoneNumberInput != null) {
                    phoneNumberInput?.setSelection(phoneNumberInput!!.length())
                }
                phoneNumberInput?.let { showKeyboardDelayed(it) }
            } catch (ignored: Exception) {
            }

        }
        // Only an OK result carrying a Country under "extra_code" changes the country, so a cancel
        // keeps the previous one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_COUNTRY) {
                if (data != null) {
                    if (data.hasExtra("extra_code")) {
                        val info = data
                            .getSerializableExtra("extra_code") as RedPackExtra.Country?
                        if (info != null) {
                            countryInfo = info
                            countryCode = countryInfo!!.dialCode!!
                            countryCodeText?.text = countryInfo?.isoWithDialCode
                        }
                    }
                }
            }
        }
        // Every other request code belongs to the third-party login controller.
        if (requestCode != REQUEST_CODE_COUNTRY) {
            threeModeHelper?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs on the main thread for each SystemConfigEvent and re-applies the code length limit,
     * since verifySmsLen may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannedEvent(event: SystemConfigEvent) {
        if (isFinishing) return
        applyCodeLengthLimit()
    }

    /**
     * One watcher class serves both fields: the flag chooses between phone-field and code-field
     * behavior.
     */
    private inner class PhoneTextWatcher internal constructor(private val mIsPhoneText: Boolean) :
        SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val isEmpty = TextUtils.isEmpty(s)
            if (mIsPhoneText) {
                clearPhoneButton?.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
                // Any edit to the number hides its error line, and the typeface turns bold once
                // the field holds text.
                errorPhoneContext?.visibility = View.GONE
                if (isEmpty) {
                    phoneNumberInput?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    phoneNumberInput?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                // While the countdown runs, codeSendable is false, so typing does not re-enable
                // the send buttons.
                if (codeSendable) {
                    verifyButton?.isEnabled = !isEmpty
                    voiceVerifyButton?.isEnabled = !isEmpty
                }

                // The state of Done follows only whether the field is empty, whatever the
                // countdown state.
                toolbarRightText?.isEnabled = !isEmpty
            } else {
                errorPhoneCodeContext?.visibility = View.GONE
                if (isEmpty) {
                    verifyCodeInput?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    verifyCodeInput?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Auto-submit: login is tried once the code reaches exactly verifyCodeLength,
                // which the length filter also makes the maximum; for example, with a length of 5,
                // typing the fifth digit calls updateVerifyState.
                if (smsSent && !isEmpty && !TextUtils.isEmpty(phoneNumberInput?.text) && verifyCodeInput?.text?.length!! == verifyCodeLength) {
                    updateVerifyState()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so its callbacks stop touching this screen, pending fades are
        // cancelled, and an open ban dialog is dismissed.
        cancelCountDown()
        if (animatedViews != null) {
            for (view in animatedViews!!) {
                view.animate().cancel()
            }
        }
        banDialog?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteAccountConfirm(event: DeleteAccountEvent) {
        // Asks whether to restore a deleted account. The right button resets the form. The left
        // button calls reUseAccount2; a code of 0 passes the event to
        // AccountHandler.handleLoginResult with 1, and any other result or a failure shows a toast
        // and resets the form.
        if (isFinishing) return
        ConfirmDialogNew.Builder.create(this)
            .setTitle2(getString(R.string.restore_account_button2))
            .setMessage(getString(R.string.restore_account_tips))
            .setStyle(ConfirmDialogNew.ButtonLayout.VERTICAL)
            .setRightButton(
                DialogConfig2(
                    DialogConfig2.Builder()
                        .setTextRes(R.string.restore_account_button1)
                        .setColorRes(R.color.new_text_main_color)
                        .setClickListener { resetForm() }
                )
            )
            .setLeftButton(
                DialogConfig2(
                    DialogConfig2.Builder()
                        .setTextRes(R.string.restore_account_button2)
                        .setColorRes(R.color.new_text_main_color)
                        .setClickListener {
                            InkeApi.getInstance().reUseAccount2(SecureParams(),
                                object : ResponseSubscriber<RestoreAccount>() {
                                    override fun onResponseSucceed(res: RestoreAccount?) {
                                        // The restore counts as successful only for a non-null
                                        // response whose Long code equals 0.
                                        if (res != null && res.code == 0L) {
                                            AccountHandler.getInstance(StreamingApplication.instance2)
                                                .handleLoginResult(event, 1)
                                        } else {
                                            ToastUtils(
                                                this@PhoneLoginActivity,
                                                getString(R.string.party_game_toast7)
                                            ).show()
                                            resetForm()
                                        }
                                    }

                                    override fun onResponseFailed(errorCode: Int, errorMsg: String?) {
                                        ToastUtils(
                                            this@PhoneLoginActivity,
                                            getString(R.string.party_game_toast7)
                                        ).show()
                                        resetForm()
                                    }
                                })
                        }
                )
            )
            .build()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginResult(event: LoginHolder) {
        // Hides the keyboard; a non-null response closes this screen, while a null one shows the
        // code error so the user can type the code again.
        if (isFinishing) return

        CommonUtils.hideKeyboard(verifyCodeInput)
        if (event.response != null) {
            finish()
        } else {
            errorPhoneCodeContext?.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers the helper's event bus here, paired with the unregister in onStop.
        threeModeHelper?.registerEventBus()
    }

    override fun onStop() {
        super.onStop()
        threeModeHelper!!.unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyResult(event: StringHolderB) {
        // Handles the robot-check result: empty text means the check failed, so a toast is shown
        // and the visible send buttons are re-enabled; any other text is sent as the token.
        if (TextUtils.isEmpty(event.text)) {
            ToastUtils(
                this@PhoneLoginActivity,
                getString(R.string.verrify_fail)
            ).show()
            if (verifyButton != null && verifyButton?.visibility == View.VISIBLE) {
                verifyButton?.isEnabled = true
            }
            if (voiceVerifyButton != null && voiceVerifyButton?.visibility == View.VISIBLE) {
                voiceVerifyButton?.isEnabled = true
            }
            return
        }
        // After the robot check the request is sent with the type that started it.
        presenter?.verifyByType(pendingVerifyType, phoneNumberInput?.text.toString(), countryCode.toInt(), event.text)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannedEvent(evt: UserBannedEvent) {
        // Builds a ban notice from the JSON in the event message, reading uid, appealMail, reason
        // and remain in that order; on a parse failure, fields not yet read keep 0 or null.
        if (isFinishing) return

        var uid: Long = 0
        var appealMail: String? = null
        var reason: String? = null
        var remain: Long = 0
        try {
            val json = JSONObject(evt.message)
            uid = json.getLong("uid")
            appealMail = json.getString("appealMail")
            reason = json.getString("reason")
            remain = json.getLong("remain")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing appeal address falls back to a fixed mailto address, and an address without
        // the mailto: scheme gets that prefix, so the resulting URI is a mailto link.
        appealMail = if (appealMail.isNullOrEmpty())
            "mailto:customer_service@support.example"
        else
            appealMail
        if (!appealMail.startsWith("mailto:")) {
            appealMail = "mailto:$appealMail"
        }
        // The subject is the appeal string followed by the uid, and the body holds the uid along
        // with fixed app version values.
        val subject = getString(R.string.accout_appeal) + " " + uid
        val body = String.format(
            "MeMe ID: %d\nVersion: %s (%d)",
            uid,
            "1.15.5",
            2036
        )
        // Subject and body are encoded with URLEncoder, with spaces as %20, and added as query
        // parameters to the mailto URI.
        val uri = "$appealMail?subject=" + URLEncoder.encode(subject).replace("+", "%20") + "&body=" + URLEncoder.encode(
            body
        ).replace("+", "%20")
        val builder = AlertDialog.Builder(this@PhoneLoginActivity)
        // A remain of at least 15552000 (180 * 24 * 60 * 60, which is 180 days if counted in
        // seconds) picks the permanent message with the reason; below that, the message shows the
        // reason plus the unblock time from DateUtils2.formatRemainingText. Both end with the
        // appeal line.
        builder
            .setTitle(null)
            .setMessage(
                (if (remain >= 180 * 24 * 60 * 60)
                    getString(R.string.forbid_permanent, reason)
                else
                    getString(R.string.forbid_reason, reason) + "\n\n" + getString(
                        R.string.forbid_unblock,
                        DateUtils2.formatRemainingText(
                            StreamingApplication.appContext,
                            remain
                        )
                    ))
                        +
                        "\n\n" + getString(R.string.forbid_appeal)
            )
            .setPositiveButton(
                R.string.accout_ban1
            ) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The positive button opens the mailto URI with ACTION_VIEW; an exception,
                    // such as no app handling it, is only printed.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(uri)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            .setNegativeButton(R.string.signin_ok, null)
        // The dialog is kept in banDialog so that onDestroy can dismiss it.
        banDialog = builder.show()
        // After the dialog is shown, its message view gets 10 dp of horizontal padding and
        // centered text.
        val messageTextView = banDialog?.findViewById<TextView>(android.R.id.message)
        if (messageTextView != null) {
            val padding = DisplayUtil.dpToPxWithContext(this, 10f)
            messageTextView.setPadding(
                padding,
                messageTextView.paddingTop,
                padding,
                messageTextView.paddingBottom
            )
            messageTextView.gravity = Gravity.CENTER
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSimCardEvent(event: NoSimCardEvent?) {
        // Every NoSimCardEvent opens the same SIM verification dialog that error code 100030
        // opens.
        showSimCardVerifyDialog()
    }
}
