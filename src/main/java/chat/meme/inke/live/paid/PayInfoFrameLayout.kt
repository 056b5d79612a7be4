/*
 * Shows the paywall over a paid live stream: the host's blurred background, avatar, ID, name,
 * medal, score and the fee, with cancel, leave and pay buttons. The owner sets callback and
 * lifecycle, calls setPayFee for the amount and calls bindUserInfo, which stores streamId; without
 * bindUserInfo the pay request goes out with streamId 0. Tapping pay creates a PaidRoomPresenter
 * with this view's lifecycle. The result code then decides whether the owner's Callback hears
 * confirm or cancel, or neither.
 */
package chat.meme.inke.live.paid

import imaging.ImageRequestOptions

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle

import chat.meme.inke.bean.response.StreamFeed
import chat.meme.inke.bean.response.UserLiteInfo
import chat.meme.inke.databinding.LayoutAudiencePayLiveBinding
import chat.meme.inke.manager.PreLoadImageHelper
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.logagent.KibanaLogBuilder

import com.chika.live.R

import com.fenvonor.meme.common.image.ImageLoader

import app.util2.DisplayUtil

import rx.Subscription

import toast.ToastUtils

class PayInfoFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The cancel and leave buttons both fire cancel, and so does an unmatched result code; confirm
     * fires for codes 0, 100020 and 100050.
     */
    interface Callback {
        fun cancel()
        fun confirm()
    }

    val binding: LayoutAudiencePayLiveBinding = LayoutAudiencePayLiveBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    var callback: Callback? = null
    /**
     * The amount sent with the pay request; it stays 0 until setPayFee is called.
     */
    private var payFee: Int = 0

    fun setPayFee(payFee: Int) {
        this.payFee = payFee
        binding.payCountView.text = CommonUtils.formatInt(payFee)
    }

    /**
     * Handed to each PaidRoomPresenter that startPayment creates, and may be null.
     */
    var lifecycle: Lifecycle? = null

    var subscription: Subscription? = null

    /**
     * Set by bindUserInfo from the feed and sent with the pay request.
     */
    private var streamId: Long = 0

    init {
        binding.cancelPayView.setOnClickListener(OnClickListener { v: View? ->
            if (callback != null) {
                callback!!.cancel()
            }
        })
        binding.confirmPayView.setOnClickListener(OnClickListener { v: View? -> startPayment() })
        binding.btnAudienceLeave.setOnClickListener(OnClickListener { v: View? ->
            if (callback != null) {
                callback!!.cancel()
            }
        })
    }


    private fun startPayment() {
        // With no network, no request is created and the callback is not called.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(context, R.string.network_connection_failed, 0).show()
            return
        }

        // Each tap builds a new presenter, so each tap sends its own request. A presenter's
        // unsubscribe-before-request step only covers requests made through that same presenter.
        PaidRoomPresenter(lifecycle, object : PaidRoomCallBack {
            override fun payCallBack(code: Int?) {
                // Result codes returned by the roomPayFee request
                when(code) {
                    // Code 0 lets the owner go on through confirm.
                    0 -> {
                        if (callback != null) {
                            callback!!.confirm()
                        }
                    }
                    // This code shows a toast but still calls confirm, the same as code 0.
                    100020 -> {
                        ToastUtils.makeText(context, R.string.paidroom_toast_failed).show()
                        if (callback != null) {
                            callback!!.confirm()
                        }
                    }
                    // This code also shows its own toast before calling confirm.
                    100050 -> {
                        ToastUtils.makeText(context, R.string.paidroom_pop_ended).show()
                        if (callback != null) {
                            callback!!.confirm()
                        }
                    }
                    // This code only calls IntentUtil.openAccountWithDefaults and calls neither
                    // callback method, so the paywall stays up.
                    100004 -> {
                        IntentUtil.openAccountWithDefaults(context, false, 0)
                    }
                    else -> {
                        ToastUtils.makeText(context, R.string.paidroom_pop_tips_paymentfailed).show()
                        if (callback != null) {
                            callback!!.cancel()
                        }
                        val logBuilder = KibanaLogBuilder.create("paidroom")
                        logBuilder.addRootInfo("paidroom-flow", "roomPayFee")
                        logBuilder.addDetailInfo("flow-result", "failed")
                        logBuilder.addDetailInfo("result-code", code?.toString())
                        logBuilder.send()
                    }
                }
            }
        }).roomPayFee(payFee, streamId)
    }


    /**
     * Stores the stream ID for startPayment and then fills the views from the host's info. The
     * follow button is hidden when the host is already followed.
     */
    fun bindUserInfo(castUserInfo: UserLiteInfo, feed: StreamFeed) {
        streamId = feed.streamId
        // The same portrait URL is used here as a blurred background and below as the rounded
        // avatar.
        ImageLoader.with(binding.lockBgDraweeView)
            .blur(10)
            .placeholder(R.color.black_60)
            .load(castUserInfo.portraitUrl)

        binding.castUserId.text = String.format(
            context.resources.getString(R.string.meme_id),
            castUserInfo.uid.toString()
        )
        binding.liveName.text = castUserInfo.nickName
        loadAvatar(castUserInfo.portraitUrl)
        PreLoadImageHelper.showPrettyImage(castUserInfo.medalId, binding.medalView)
        binding.userNumberContainer.text = CommonUtils.formatLong(feed.score)
        if (castUserInfo.isFollowed()) {
            binding.liveFollow.visibility = View.GONE
        } else {
            binding.liveFollow.visibility = View.VISIBLE
        }
    }

    fun loadAvatar(url: String?) {
        if (binding.livePortrait == null) {
            return
        }
        val options = ImageRequestOptions()
        // 20 dp is turned into pixels for the avatar's corner radius.
        val dpToPx = DisplayUtil.dpToPx(20f)
        options.cornerRadius = dpToPx.toFloat()
        // With no URL, the load falls back to the placeholder and error drawables, so the default
        // head shows.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(binding.livePortrait!!)
                .options(options)
                .placeholder(R.drawable.default_head_round)
                .failureImage(R.drawable.default_head_round)
                .load(url)
        } else {
            // This branch sets no failure image, unlike the empty-URL branch.
            ImageLoader.with(binding.livePortrait!!)
                .options(options)
                .placeholder(R.drawable.default_head_round)
                .load(url)
        }
    }

    /**
     * Does nothing when subscription is null.
     */
    fun cancelSubscription() {
        if (subscription != null) subscription!!.unsubscribe()
    }
}
