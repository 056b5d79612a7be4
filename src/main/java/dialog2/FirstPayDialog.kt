/*
 * Shows a full-screen recharge offer and drives its payment flow. show asks RechargeManager for
 * the offer. onCallBack loads the offer picture, sets the button state and, for rechargeType 2, a
 * countdown, then fetches the product list that decides between Google Play billing and the simple
 * payment screen. Success arrives either as an IntHolderG event or through onPaySucceed; both
 * clear the recharge config flag and dismiss. setRechargeArgs must be called before show, because
 * show sends rechargeType and stageFlag with the request.
 */
package dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.click.ThrottledClickListener
import app.model.BoolStringPair
import app.model.CastFinishEvent
import app.model.IntHolderG
import chat.meme.inke.databinding.DialogFirstPayViewBinding
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.pay.OnPayResultListener
import chat.meme.inke.pay.PayManager
import chat.meme.inke.pay.firstcharge.OnMCoinListListener
import chat.meme.inke.pay.firstcharge.OnReChargeInfoListener
import chat.meme.inke.pay.firstcharge.RechargeDialogResponse
import chat.meme.inke.pay.firstcharge.RechargeManager
import chat.meme.inke.pay.google.GooglePlayClient
import chat.meme.inke.pay.simple_pay.SimpleProductInfo
import chat.meme.inke.utils.ContextUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.PreferenceStore2
import com.facebook.drawee.controller.BaseControllerListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import pay.PayResultHelper
import toast.ToastUtils
import java.lang.ref.SoftReference
import java.util.TreeMap

/**
 * One instance serves as click listener, pay result listener and recharge info listener, so the
 * same object is handed to ThrottledClickListener, the pay client and RechargeManager.
 */
class FirstPayDialog(context: Context) : Dialog(context, R.style.Activity_Dialog_NoAnim), View.OnClickListener,
    OnPayResultListener, OnReChargeInfoListener {

    val binding: DialogFirstPayViewBinding
    /**
     * Stays null until the product list callback fills it; onClick treats null as not loaded and
     * shows the networkbad toast instead of paying.
     */
    private var productInfos: TreeMap<String, SimpleProductInfo>? = null
    /**
     * Part of the general recharge preference key: with uid 42 and flag "s1" the key is
     * "LIVE_GENERAL_RECHARGE_TIME42s1". For rechargeType 2 it is replaced by the response's stage
     * flag.
     */
    private var stageFlag: String? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Only the values 1 and 2 have branches below; any other value skips saveShowTime, the
     * countdown and the type 2 button states.
     */
    private var rechargeType = 1
    private var recordOnShow = false
    /**
     * Set in the same product callback as productInfos, so once onClick passes the productInfos
     * null check this already reflects the response's channelPay.
     */
    private var googlePayEnabled = false
    private var selectedProductId: String? = null
    private var googlePayClient: GooglePlayClient? = null

    /**
     * Window size is set before setContentView so the dialog fills the screen. The isRegistered
     * guard avoids EventBus's error on registering the same subscriber twice.
     */
    init {
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        binding = DialogFirstPayViewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun setRecordOnShow(recordOnShow: Boolean) {
        this.recordOnShow = recordOnShow
    }

    override fun show() {
        super.show()
        binding.rechargeDiscountCloseBtn.setOnClickListener(ThrottledClickListener(this))
        binding.rechargeBtn.setOnClickListener(ThrottledClickListener(this))
        // The request is sent on every show, and its result comes back in onCallBack or
        // onCallBackFail.
        RechargeManager.getInstance().fetchRechargeInfo(rechargeType, stageFlag, SoftReference(this))
        binding.rechargeDiscountBg.setOnClickListener { view -> onEmptyClick(view) }
        // A tap anywhere on the root layout outside the banner closes the dialog.
        binding.layout.setOnClickListener { view -> dismissOnClick(view) }
    }

    private fun onEmptyClick(view: View) {
        // Swallows clicks on the banner so they don't reach the dismissing layout behind it.
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rechargeDiscountCloseBtn -> dismiss()
            R.id.rechargeBtn -> {
                // Connectivity is checked before the product list, so offline users get the
                // connection toast even if products never loaded.
                if (!NetworkUtils.isEnabled()) {
                    ToastUtils.makeText(context, R.string.network_connection_failed).show()
                    return
                }
                val selectedProductInfos = productInfos ?: run {
                    ToastUtils.makeText(context, R.string.networkbad).show()
                    return
                }
                // This value is used only by the simple payment path. First recharge passes the
                // stream id as text; otherwise it passes the manager's stage flag.
                val stageOrStreamId = if (RechargeManager.getInstance().isFirstRecharge()) {
                    RtmRoomManager.getStreamId().toString()
                } else {
                    RechargeManager.getInstance().getStageFlag()
                }
                if (googlePayEnabled) {
                    startPay(selectedProductId)
                } else {
                    IntentUtil.startSimplePayment(
                        context,
                        selectedProductInfos,
                        stageOrStreamId,
                        RechargeManager.getInstance().getPassthrough(),
                        4,
                        "recharge"
                    )
                }
            }
        }
    }

    /**
     * A null response or an empty picture URL means there is no offer. The open flag is disabled
     * for whichever mode RechargeManager reports, and the dialog closes.
     */
    override fun onCallBack(response: RechargeDialogResponse?) {
        if (response == null || TextUtils.isEmpty(response.picUrl)) {
            if (RechargeManager.getInstance().isFirstRecharge()) {
                ControlConfigManager.getInstance().disableFlag("FirstRecharge", "open")
            } else if (RechargeManager.getInstance().isGeneralRecharge()) {
                ControlConfigManager.getInstance().disableFlag("GeneralUserRecharge", "open")
            }
            dismiss()
            return
        }

        if (rechargeType == 2) {
            // The message is sent only when no stage flag was preset through setRechargeArgs and
            // the response's flag is allowed. The flag is then adopted and pushed to the manager
            // only when it differs.
            if (TextUtils.isEmpty(stageFlag) &&
                RechargeManager.getInstance().isGeneralRechargeAllowed(response.generalRecharge?.stageFlag)
            ) {
                RechargeManager.getInstance().sendRechargeMsg(rechargeType, response.generalRecharge?.stageFlag)
            }
            stageFlag = response.generalRecharge?.stageFlag
            if (stageFlag != RechargeManager.getInstance().getStageFlag()) {
                RechargeManager.getInstance().setStageFlag(stageFlag)
            }
        }

        // The show time is stored when the caller asked for it or when the general recharge is
        // allowed for the response's stage.
        if (recordOnShow || RechargeManager.getInstance().isGeneralRechargeAllowed(response.generalRecharge?.stageFlag)) {
            saveShowTime()
        }

        // The progress view is hidden and the button revealed only once the image is final. The
        // countdown also waits for that moment, and only for an unrecharged type 2 offer.
        ImageLoader.with(binding.rechargeDiscountBg).listener(object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(imageId: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(imageId, imageInfo, animatable)
                binding.rechargeProgress?.visibility = View.GONE
                binding.rechargeBtn?.visibility = View.VISIBLE
                if (rechargeType == 2 && response.generalRecharge?.recharged == false) {
                    startCountDown()
                }
            }
        }).load(response.picUrl)

        // An already recharged stage gets a disabled "claimed" button, its stored show time reset
        // to 0, and any running countdown stopped.
        if (rechargeType == 2 && response.generalRecharge?.recharged == true) {
            binding.rechargeBtn.setBackgroundResource(R.drawable.bg_20dp_corner_adaeb1_d7d6d9)
            binding.rechargeBtn.setText(R.string.recharge_pop_button_claimed)
            PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                "LIVE_GENERAL_RECHARGE_TIME${UserManager.getUid()}$stageFlag",
                0L
            )
            binding.rechargeBtn.setClickable(false)
            binding.remindTimeView.setVisibility(View.GONE)
            stopTimer()
        } else if (rechargeType == 2 &&
            RechargeManager.getInstance().isGeneralRechargeWithinWindow(stageFlag)
        ) {
            // Inside the window the button takes the same disabled "expired" look that
            // Countdown.onFinish applies.
            binding.rechargeBtn.setText(R.string.recharge_pop_button_expired)
            binding.rechargeBtn.setBackgroundResource(R.drawable.bg_20dp_corner_adaeb1_d7d6d9)
            binding.rechargeBtn.setClickable(false)
        }

        // The listener captures response, so the channelPay lookups run against the offer that
        // triggered this fetch.
        RechargeManager.getInstance().fetchRechargeProducts(SoftReference(object : OnMCoinListListener {
            override fun onCallBackMCoinList() {
                productInfos = RechargeManager.getInstance().getProductInfos(response.payinfo?.android?.channelPay)
                googlePayEnabled = RechargeManager.getInstance().isGooglePlayIabOnly(response.payinfo?.android?.channelPay)
                selectedProductId = RechargeManager
                    .getInstance()
                    .getSingleProductId(response.payinfo?.android?.channelPay)
                bindPayClient()
            }
        }))
    }

    override fun onCallBackFail() {
        ToastUtils.makeText(context, R.string.load_config_failed).show()
        dismiss()
    }

    /**
     * Runs on the main thread. Value 1 is handled like onPaySucceed, value 2 only shows a failure
     * toast, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(holder: IntHolderG) {
        if (holder.value == 1) {
            ToastUtils.makeText(context, R.string.recharge_pop_toast_successful).show()
            onRechargeSucceeded()
            EventBus.getDefault().post(BoolStringPair(true))
            dismiss()
        } else if (holder.value == 2) {
            ToastUtils.makeText(context, R.string.payment_back_failed).show()
        }
    }

    override fun onPaySucceed(productId: String) {
        EventBus.getDefault().post(BoolStringPair(true))
        ToastUtils.makeText(context, R.string.recharge_pop_toast_successful).show()
        onRechargeSucceeded()
        dismiss()
    }

    /**
     * Closes the dialog when the cast finishes, but only while it is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastFinishEvent(event: CastFinishEvent?) {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * The timer is also cancelled on detach, so ticks stop if the window goes away without
     * dismiss.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    /**
     * Once dismissed, the instance is unregistered from EventBus and only init registers it. A
     * reused instance would therefore receive no further events.
     */
    override fun dismiss() {
        super.dismiss()
        RechargeManager.getInstance().unsubscribeRequests()
        stopTimer()
        googlePayClient?.removePayResultListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The client is looked up once and cached. The listener is added on every call, including when
     * Google Play is disabled but a client was cached earlier.
     */
    private fun bindPayClient() {
        if (googlePayEnabled && googlePayClient == null) {
            googlePayClient = PayManager.getPayClient("GooglePay") as GooglePlayClient?
        }
        googlePayClient?.addOnPayResultListener(this)
    }

    private fun startPay(productId: String?) {
        // An empty product id does nothing; if Google Play is unavailable, a toast is shown
        // instead.
        if (TextUtils.isEmpty(productId)) return
        if (!PayManager.isGooglePlayAvailable()) {
            ToastUtils.makeText(context, context.resources.getString(R.string.iap_error)).show()
            return
        }

        // The extra JSON maps the passthrough key to the stream id for first recharge or to
        // stageFlag for general recharge. With neither mode it serialises as "{}".
        val extra = JSONObject()
        try {
            when {
                RechargeManager.getInstance().isFirstRecharge() -> {
                    extra.put(RechargeManager.getInstance().getPassthrough(), RtmRoomManager.getStreamId())
                }

                RechargeManager.getInstance().isGeneralRecharge() -> {
                    extra.put(RechargeManager.getInstance().getPassthrough(), stageFlag)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The call does nothing when no client was bound, for example if the product callback has
        // not run.
        googlePayClient?.apply {
            pay(
                ContextUtils.getActivity(context),
                productId,
                0L,
                RechargeManager.getInstance().isFirstRecharge(),
                extra.toString()
            )
            addOnPayResultListener(this@FirstPayDialog)
        }
    }

    /**
     * The first text is drawn before the timer starts, so the remaining time shows at once. Any
     * earlier timer is cancelled first so only one updates the view.
     */
    private fun startCountDown() {
        if (rechargeType != 2) return
        binding.remindTimeView.setVisibility(View.VISIBLE)
        val remaining = RechargeManager.getInstance().getRechargeCooldownRemaining(stageFlag)
        binding.remindTimeView?.text = DateUtils2.formatHms(remaining)
        stopTimer()
        countDownTimer = Countdown(remaining, this).apply { start() }
    }

    /**
     * For general recharge it also resets the stored show time for the current stage to 0 and
     * cancels the scheduled notification.
     */
    private fun onRechargeSucceeded() {
        if (RechargeManager.getInstance().isFirstRecharge()) {
            ControlConfigManager.getInstance().disableFlag("FirstRecharge", "open")
        } else if (RechargeManager.getInstance().isGeneralRecharge()) {
            ControlConfigManager.getInstance().disableFlag("GeneralUserRecharge", "open")
            PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                "LIVE_GENERAL_RECHARGE_TIME${UserManager.getUid()}$stageFlag",
                0L
            )
            RechargeManager.getInstance().cancelScheduledNotification()
        }
    }

    fun setRechargeArgs(type: Int, flag: String?) {
        rechargeType = type
        stageFlag = flag
    }

    /**
     * This only cancels the timer and keeps the reference; a later startCountDown replaces it.
     */
    private fun stopTimer() {
        countDownTimer?.cancel()
    }

    /**
     * It ticks every 1000 ms, rewriting the remaining time as h:m:s. When it finishes, it switches
     * the button to the disabled "expired" state.
     */
    private class Countdown(millisInFuture: Long, private val dialog: FirstPayDialog) :
        CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            dialog.binding.remindTimeView?.text = DateUtils2.formatHms(millisUntilFinished)
        }

        override fun onFinish() {
            dialog.stopTimer()
            dialog.binding.remindTimeView.setVisibility(View.GONE)
            dialog.binding.rechargeBtn.setText(R.string.recharge_pop_button_expired)
            dialog.binding.rechargeBtn.setBackgroundResource(R.drawable.bg_20dp_corner_adaeb1_d7d6d9)
            dialog.binding.rechargeBtn.setClickable(false)
        }
    }

    /**
     * The type 1 key holds only the uid, while the type 2 key appends stageFlag, so each stage
     * keeps its own time.
     */
    fun saveShowTime() {
        when (rechargeType) {
            1 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                "LIVE_FIRST_DEPOSIT_TIME${UserManager.getUid()}",
                System.currentTimeMillis()
            )

            2 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                "LIVE_GENERAL_RECHARGE_TIME${UserManager.getUid()}$stageFlag",
                System.currentTimeMillis()
            )
        }
    }

    /**
     * The dialog registers with PayResultHelper just before the pay client is called.
     */
    override fun onBeforeCallPayClient() {
        PayResultHelper.registerListener(this)
    }

    /**
     * The result is registered with its type and order id, so PayResultHelper can match it to this
     * order.
     */
    override fun onPaySucceed(type: String?, orderId: String?) {
        PayResultHelper.registerListenerWithIdAndTag(this, type, orderId)
    }

    override fun onPayFailed(productId: String, errorCode: Int) {
    }
}
