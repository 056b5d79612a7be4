/*
 * A ConstraintLayout banner opens a FirstPayDialog when its background is tapped and, while
 * visible, counts down the recharge cooldown taken from RechargeManager. refreshCountdown reads
 * the current stage into type, writes the remaining time into the remind text, and starts a
 * one-second RechargeCountDownTimer that rewrites the text each tick and hides the banner when it
 * finishes. The single countDownTimer field is shared, so hiding, detaching or losing focus at
 * stage 2 cancels it, and refreshCountdown cancels the old timer before replacing it. Making the
 * view visible also loads the banner background image.
 */
package chat.meme.inke.pay.firstcharge

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import model.RechargeBannerClickEvent
import app.pip.util.PipManager
import chat.meme.inke.databinding.ViewRechargeBannerOnGiftBinding
import chat.meme.inke.utils.DateUtils2
import com.fenvonor.meme.common.image.ImageLoader
import dialog2.FirstPayDialog
import org.greenrobot.eventbus.EventBus

open class ReChargeGiftBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as parent attaches the layout's views directly into this banner.
     */
    val binding =
        ViewRechargeBannerOnGiftBinding.inflate(LayoutInflater.from(context), this)
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stage passed to the dialog; it stays 1 until refreshCountdown reads it, and stage 2 also
     * enables the focus handling below.
     */
    protected var type = 1

    init {
        binding.bannerBg
            .setOnClickListener { showRechargeDialog() }
    }

    protected fun showRechargeDialog() {
        // The event is posted before the picture-in-picture check, so listeners hear every tap
        // even when no dialog opens.
        EventBus.getDefault().post(RechargeBannerClickEvent())
        if (PipManager.getInstance().isPipActive()) {
            return
        }
        var firstPayDialog = FirstPayDialog(context)
        firstPayDialog.setRechargeArgs(type, "")
        firstPayDialog.show()

    }

    fun hideBanner() {
        visibility = View.GONE
        countDownTimer?.cancel()
    }

    fun refreshCountdown() {
        type = RechargeManager.getInstance().rechargeStage
        // A hidden banner at stage 2 only has its timer cancelled; a hidden banner at any other
        // stage is left untouched.
        if (visibility == View.VISIBLE || type == 2) {
            countDownTimer?.cancel()
            if (visibility == View.VISIBLE) {
                binding.remindTimeTitle.visibility = View.VISIBLE
                // The text is set at once from the same remaining milliseconds the new timer
                // starts from.
                var countdownTime = RechargeManager.getInstance().getRechargeCooldownRemaining(RechargeManager.getInstance().stageFlag)

                binding.remindTimeView?.text = DateUtils2.formatHms(countdownTime);
                // Ticks every 1000 ms; for example 90000 ms gives about 90 text updates, then
                // onFinish hides the banner.
                countDownTimer = RechargeCountDownTimer(countdownTime, this)
                countDownTimer?.start();
            } else {
                countDownTimer?.cancel()
            }
        }


    }

    private class RechargeCountDownTimer(
        countdownTime: Long,
        view: ReChargeGiftBannerView,
    ) : CountDownTimer(countdownTime, 1000) {
        private val bannerView: ReChargeGiftBannerView

        init {
            bannerView = view
        }

        override fun onTick(millisUntilFinished: Long) {
            bannerView.binding.remindTimeView?.text =
                DateUtils2.formatHms(millisUntilFinished)
        }

        override fun onFinish() {
            // hideBanner sets GONE, so the setVisibility override cancels the timer as well.
            bannerView.hideBanner()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from updating the views once the banner leaves the window.
        countDownTimer?.cancel()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (type != 2) {
            return
        }
        if (!hasWindowFocus) {
            countDownTimer?.cancel();
            // 挂起
        } else {
            // Instead of resuming the paused timer, this starts a fresh one from a newly read
            // remaining time.
            refreshCountdown()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            countDownTimer?.cancel();
        }
        if (visibility == View.VISIBLE) {
            // The background image is loaded only when banner info exists; when it is null, the
            // current image is left as is.
            var bannerInfo = RechargeManager.getInstance().getRechargeBannerInfo();
            if (bannerInfo != null) {
                ImageLoader.with(binding.bannerBg).load(bannerInfo.roomBannerUrl);
            }
        }
    }
}
