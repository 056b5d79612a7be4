/*
 * Shows a tappable recharge banner on the account page, loads its offer data in the background,
 * and starts a purchase when tapped. At init, refreshBanner reads the banner info and recharge
 * stage, loads the image and asks RechargeManager for recharge info, passing a soft reference to
 * this view. onCallBack either hides the banner or fetches the product list, which fills
 * productPrices, googlePayEnabled and productId and then binds the Google Play client. A tap goes
 * either to Google Play or to the simple payment screen. A matching pay success posts an event,
 * clears the open flags and hides the banner. Stage 2 also shows a countdown, which
 * refreshCountDown must start from outside.
 */
package chat.meme.inke.pay.firstcharge

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.model.BoolStringPair
import app.util2.PreferenceStore2
import chat.meme.inke.databinding.ViewRechargeBannerOnAccountBinding
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.pay.OnPayResultListener
import chat.meme.inke.pay.PayManager
import chat.meme.inke.pay.google.GooglePlayClient
import chat.meme.inke.pay.simple_pay.SimpleProductInfo
import chat.meme.inke.utils.ContextUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import java.lang.ref.SoftReference
import java.util.TreeMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import pay.PayResultHelper
import toast.ToastUtils

class RechargeAccountBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): LinearLayout(context, attrs, defStyle), OnPayResultListener, OnReChargeInfoListener {
    /**
     * Inflated into this view with attachToRoot true in a property initializer, so it exists
     * before the init block uses it.
     */
    val binding = ViewRechargeBannerOnAccountBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until the product-list callback runs, and startRecharge refuses with a toast
     * while it is null.
     */
    private var productPrices: TreeMap<String, SimpleProductInfo>? = null
    /**
     * Non-null only after refreshCountDown has run in stage 2. onAttachedToWindow treats non-null
     * as the signal to restart the countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The single product id for the channel. payWithGooglePlay buys it, and onPaySucceed(payData)
     * compares against it.
     */
    private var productId: String? = null
    private var googlePayEnabled = false
    private var googlePlayClient: GooglePlayClient? = null

    // 充值阶段，来自RechargeManager
    private var rechargeType = 1

    /**
     * The click listener is set first so it stays in place even if refreshBanner hides the view
     * straight away.
     */
    init {
        binding.bannerBg.setOnClickListener {
            startRecharge()
        }
        refreshBanner()
    }

    private fun setTime(time: String) {
        binding.remindTimeView.text = time
    }

    /**
     * Ticks once per 1000 ms and writes the remaining time into the view. When the time runs out,
     * the banner is hidden.
     */
    private class BannerCountDownTimer(millisInFuture: Long,
                                       private val view: RechargeAccountBannerView)
        : CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            view.visibility = View.GONE
            view.cancelCountDown()
        }

        override fun onTick(millisUntilFinished: Long) {
            view.setTime(DateUtils2.formatHms(millisUntilFinished))
        }
    }

    /**
     * Does nothing if no timer has been created yet.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    /**
     * Checks run in order: network first, then loaded products. So a tap before onCallBack has
     * finished only shows the bad-network toast.
     */
    private fun startRecharge() {
        //网络检测
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(context, R.string.network_connection_failed).show()
            return
        }
        if(productPrices == null) {
            ToastUtils.makeText(context, R.string.networkbad).show()
            return
        }

        // In first recharge the passthrough value is the current stream id, otherwise it is the
        // stage flag. Only the simple-payment branch uses it.
        val passThrough = if(RechargeManager.getInstance().isFirstRecharge())
            RtmRoomManager.getStreamId().toString() else
                RechargeManager.getInstance().getStageFlag()
        // The Google Play branch uses productId, but productPrices must still have loaded to get
        // here.
        if (googlePayEnabled) {
            payWithGooglePlay(productId)
        } else {
            IntentUtil.startSimplePayment(context, productPrices, passThrough,
                    RechargeManager.getInstance().getPassthrough(),
                    4, "recharge")
        }
    }

    private fun payWithGooglePlay(productId: String?) {
        // Returns without feedback when no product id was resolved.
        if(TextUtils.isEmpty(productId)) return
        if(!PayManager.isGooglePlayAvailable()) {
            ToastUtils.makeText(context, context.resources.getString(R.string.iap_error)).show()
            return
        }
        // The tag maps the passthrough key to the stream id or the stage flag. If neither stage
        // applies it stays empty and serializes as {}.
        val tag = JSONObject()
        try {
            if(RechargeManager.getInstance().isFirstRecharge()) {
                tag.put(RechargeManager.getInstance().getPassthrough(), RtmRoomManager.getStreamId())
            } else if(RechargeManager.getInstance().isGeneralRecharge()){
                tag.put(RechargeManager.getInstance().getPassthrough(), RechargeManager.getInstance().getStageFlag())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        googlePlayClient?.pay(ContextUtils.getActivity(context), productId, 0L, RechargeManager.getInstance().isFirstRecharge(), tag.toString())
        googlePlayClient?.addOnPayResultListener(this)
    }

    /**
     * Hides the banner when there is no info or no image URL. Recharge info is requested only for
     * a stage above 0, and any other stage leaves the view gone.
     */
    private fun refreshBanner() {
        val info = RechargeManager.getInstance().getRechargeBannerInfo()
        rechargeType = RechargeManager.getInstance().getRechargeStage()
        if(info == null || TextUtils.isEmpty(info.rechargeBannerUrl)) {
            visibility = View.GONE
            return
        }
        ImageLoader.with(binding.bannerBg).load(info.rechargeBannerUrl)
        if(rechargeType > 0) {
            RechargeManager.getInstance().fetchRechargeInfo(rechargeType, RechargeManager.getInstance().getStageFlag(), SoftReference(this))
        }
        visibility = if(rechargeType > 0) View.VISIBLE else View.GONE
    }

    /**
     * A null response hides the banner. In stage 2 a user who has already recharged also hides it.
     * Otherwise the product list is fetched before any pay fields are set.
     */
    override fun onCallBack(response: RechargeDialogResponse?) {
        if(response == null) {
            visibility = View.GONE
            return
        }
        if(rechargeType==2 && response.generalRecharge?.recharged == true) {
            visibility = View.GONE
            return
        }
        RechargeManager.getInstance().fetchRechargeProducts(SoftReference(object : OnMCoinListListener {
            override fun onCallBackMCoinList() {
                productPrices = RechargeManager.getInstance().getProductInfos(response.payinfo?.android?.channelPay)
                googlePayEnabled = RechargeManager.getInstance().isGooglePlayIabOnly(response.payinfo?.android?.channelPay)
                productId = RechargeManager.getInstance().getSingleProductId(response.payinfo?.android?.channelPay)
                // Runs last, after googlePayEnabled is set, because it decides whether to create
                // the client.
                bindPayClient()
            }

        }))
    }

    override fun onCallBackFail() {
        visibility = View.GONE
    }

    override fun onBeforeCallPayClient() {
        PayResultHelper.registerListener(this)
    }

    /**
     * Removing before adding keeps this view registered only once. The client is looked up lazily
     * and only when Google Play is the only channel.
     */
    private fun bindPayClient() {
        googlePlayClient?.removePayResultListener(this)
        if(googlePayEnabled && googlePlayClient==null) {
            googlePlayClient = PayManager.getPayClient("GooglePay") as GooglePlayClient?
        }
        googlePlayClient?.addOnPayResultListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(countDownTimer != null) refreshCountDown()
    }

    /**
     * Removes the listener and stops ticking. countDownTimer keeps its reference, so reattaching
     * rebuilds the countdown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        googlePlayClient?.removePayResultListener(this)
        cancelCountDown()
    }

    /**
     * Acts only when the paid id equals productId, so results for other products are ignored.
     */
    override fun onPaySucceed(payData: String?) {
        if(productId == payData) {
            EventBus.getDefault().post(BoolStringPair(true))
            reportRechargeOpened()
            cancelCountDown()
            visibility = View.GONE
        }
    }

    override fun onPayFailed(id: String?, errorCode: Int) {}

    /**
     * Hands the id and tag to PayResultHelper, which reports back through this listener.
     */
    override fun onPaySucceed(id: String, tag: String) {
        PayResultHelper.registerListenerWithIdAndTag(this, id, tag)
    }

    /**
     * First recharge turns off the FirstRecharge open flag. General recharge turns off its own
     * flag, resets the stored time to 0 and cancels the scheduled notification.
     */
    private fun reportRechargeOpened() {
        if(RechargeManager.getInstance().isFirstRecharge()) {
            ControlConfigManager.getInstance().disableFlag(
                    "FirstRecharge", "open")
        } else if(RechargeManager.getInstance().isGeneralRecharge()) {
            ControlConfigManager.getInstance().disableFlag(
                    "GeneralUserRecharge", "open")
            // The key joins the uid and the stage flag, e.g. uid 42 with stage flag s1 gives
            // LIVE_GENERAL_RECHARGE_TIME42s1.
            PreferenceStore2.getInstance("sp_logout_not_clear").putLong("LIVE_GENERAL_RECHARGE_TIME${UserManager.getUid()}${RechargeManager.getInstance().getStageFlag()}", 0L)
            RechargeManager.getInstance().cancelScheduledNotification()
        }
    }

    /**
     * Re-reads the stage and runs only for stage 2. It cancels any old timer before making a new
     * one and starts only while the banner is visible. For example, 90000 ms remaining shows the
     * time now, updates each second and hides the banner after 90 s.
     */
    fun refreshCountDown() {
        rechargeType = RechargeManager.getInstance().getRechargeStage()
        if(rechargeType != 2) return
        countDownTimer?.cancel()
        if(visibility == View.VISIBLE) {
            val remindTime = RechargeManager.getInstance().getRechargeCooldownRemaining(RechargeManager.getInstance().getStageFlag())
            binding.remindTimeView.text = DateUtils2.formatHms(remindTime)
            countDownTimer = BannerCountDownTimer(remindTime, this)
            countDownTimer?.start()
        } else if(visibility == View.GONE) {
            countDownTimer?.cancel()
        }
    }
}
