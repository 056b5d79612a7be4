/*
 * Shows a bottom sheet for renewing a family membership. The caller must set a JoinFamilyListDTO
 * before the view is created, or the sheet closes itself. FamilyHomePresenter then loads the
 * family info by master uid. The success callback fills in the title, badge, name, expiry line and
 * price, and shows the service agreement link when the first pay way has a product of stall type
 * 0. The confirm button starts a simple payment, and an IntHolderG event of 1 or -1 on EventBus
 * shows a success toast and closes the sheet.
 */
package chat.meme.inke.family.view.fragment.my

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import chat.meme.inke.family.index.FamilyHomePresenter
import chat.meme.inke.family.index.FamilyInfo
import chat.meme.inke.family.index.IFamilyHomeView
import chat.meme.inke.family.model.JoinFamilyListDTO
import chat.meme.inke.foundation.ViewHelper
import chat.meme.inke.pay.PayManager
import chat.meme.inke.pay.simple_pay.PaymentFinder
import chat.meme.inke.utils.AppUtils
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.view.FamilyBadgeView
import chat.meme.inke.view.NoUnderlineSpan
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.ui.BaseBottomSheet
import app.util2.DisplayUtil
import app.model.IntHolderG
import imaging.ImageRequestOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils
import zendesk.support.SupportEngine
import zendesk.support.guide.ViewArticleActivity

/**
 * Acts as the view for FamilyHomePresenter; only the success and failure callbacks do any work,
 * and the team callbacks are left empty.
 */
class FamilyRenewFragment : BaseBottomSheet(), IFamilyHomeView {

    private var rootView: View? = null

    /**
     * Held only in memory and not written to any Bundle, so a recreated fragment finds it null and
     * dismisses in onViewCreated.
     */
    private var joinFamily: JoinFamilyListDTO? = null
    private var presenter: FamilyHomePresenter? = null
    private var policyText: TextView? = null
    private var renewTitle: AppCompatTextView? = null
    private var badgeView: FamilyBadgeView? = null
    private var nameText: AppCompatTextView? = null
    private var timeText: AppCompatTextView? = null
    private var confirmButton: AppCompatButton? = null
    private var priceText: TextView? = null

    companion object Factory {
        val TAG: String = FamilyRenewFragment::class.java.simpleName

        fun newInstance() = FamilyRenewFragment()

    }

    override fun setTeamInfo(team: Team?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_family_renew, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the DTO there is no master uid to load and no nick or expiry time to show, so
        // the sheet closes before any views are looked up.
        if (joinFamily == null) {
            Log.d(TAG, "onActivityCreated: 读取数据异常")
            dismiss()
            return
        }
        presenter = FamilyHomePresenter(this, lifecycle)
        policyText = view.findViewById(R.id.familyPolicyTv)
        renewTitle = view.findViewById(R.id.familyRenewTitle)
        badgeView = view.findViewById(R.id.familyRenewBadge)
        nameText = view.findViewById(R.id.familyRenewName)
        timeText = view.findViewById(R.id.familyRenewTime)
        confirmButton = view.findViewById(R.id.familyNameRenewConfirm)
        priceText = view.findViewById(R.id.familyRenewPrice)
        // The load result arrives in onBusinessSuccess or onBusinessFailed; the double !! throws
        // if masterUid is null.
        presenter?.loadFamilyInfo(joinFamily!!.masterUid!!.toLong())
    }

    override fun onBusinessSuccess(familyInfo: FamilyInfo?) {
        // The result can arrive after the view is gone, and every binding below writes into views
        // of this sheet.
        if (view == null || familyInfo == null) {
            return
        }

        bindFamilyInfo(familyInfo)

        // The agreement line and its text both depend on the same check, so the link is never
        // built for a hidden line.
        policyText?.run { visibility = if (isStallAvailable(familyInfo.payInfo)) View.VISIBLE else View.GONE }

        if (isStallAvailable(familyInfo.payInfo)) {
            showServiceAgreement()
        }
    }

    override fun applyJoinTeam(team: Team?, code: Int, info: String) {
    }

    override fun onBusinessFailed(errorMsg: String?) {
        ViewHelper.showMessage(this, errorMsg)
    }

    /**
     * Builds one plain prefix string, then a clickable span covering the second string with a
     * space on each side. A tap identifies the support user and opens a help article; any
     * exception during that is only logged.
     */
    private fun showServiceAgreement() {
        val spann = chat.meme.inke.utils.SpanBuilder()
        spann.appendString(getString(R.string.family_subscribed_serviceagreement_tips1))
        spann.openSpan(object : NoUnderlineSpan() {
            override fun onClick(widget: View) {
                super.onClick(widget)
                try {
                    CommonUtils.identifySupportUser()
                    ViewArticleActivity.builder(900007143483)
                        .withContactUsButtonVisible(true)
                        .withEngines(SupportEngine.engine())
                        .show(activity!!)
                } catch (e: Exception) {
                    Log.e(TAG, "showServiceAgreement: failed to open agreement", e)
                }
            }

            // The underline is turned back on after the parent span sets up the paint.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        })
        spann.appendString(" ")
        spann.appendString(getString(R.string.family_subscribed_serviceagreement_tips2))
        spann.appendString(" ")
        spann.closeSpan()
        // Without LinkMovementMethod, taps on the TextView never reach the span's onClick.
        policyText?.movementMethod = LinkMovementMethod.getInstance()
        policyText?.text = spann.build()
    }

    /**
     * Returns silently when info or payInfo is missing, so the button does nothing in that case.
     */
    private fun startPayment(familyInfo: FamilyInfo?) {
        familyInfo ?: return
        familyInfo.payInfo ?: return
        IntentUtil.startSimplePayment(
            activity,
            familyInfo.payInfo.channelPay,
            familyInfo.payInfo.depositId,
            familyInfo.payInfo.depositKey,
            2,
            "family"
        )
    }

    /**
     * Returns true only when channelPay has entries, the feature is not disabled, and the product
     * for the first pay way exists with stallType 0. For example, if channelPay holds only a
     * product for some other pay way, the lookup yields null and the result is false.
     */
    private fun isStallAvailable(info: FamilyInfo.PaymentInfo?): Boolean {
        return if (info?.channelPay.isNullOrEmpty() || AppUtils.isFeatureDisabled()) {
            false
        } else {
            var product = info?.channelPay?.get(PayManager.getPayWays()[0])
            product != null && product.stallType == 0
        }
    }

    /**
     * The sheet takes 0.4 of the height that the base sheet scales.
     */
    protected override fun getHeightRatio(): Float {
        return 0.4f
    }

    /**
     * Must be called before the sheet's view is created; onViewCreated reads the value once.
     */
    fun setJoinFamily(joinFamily: JoinFamilyListDTO) {
        this.joinFamily = joinFamily
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDismiss, so renewal events are received only while the sheet
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(value: IntHolderG) {
        // Any other value is ignored and leaves the sheet open.
        if (value.value == 1 || value.value == -1) {
            ToastUtils.makeText(
                activity!!,
                activity!!.resources.getString(R.string.family_myfamily_renewsuccessfully),
                Toast.LENGTH_LONG
            ).show()
            dismiss()
        }
    }

    private fun bindFamilyInfo(familyInfo: FamilyInfo) {
        // The title starts with a space and puts the master's nick into the format string.
        val title =
            " ${String.format(context!!.resources.getString(R.string.family_streamerfamily), joinFamily!!.masterNick.toString())}"
        renewTitle?.text = title
        // An empty family name falls back to the default name string for both the badge and the
        // name text.
        if (!TextUtils.isEmpty(familyInfo.familyName)) {
            badgeView?.setFamilyName(familyInfo.familyName)
            nameText?.text = familyInfo.familyName
        } else {
            badgeView?.setFamilyName(activity!!.resources.getString(R.string.family_name))
            nameText?.text = activity!!.resources.getString(R.string.family_name)
        }

        // The badge keeps its existing background unless a colour string is present.
        if (!TextUtils.isEmpty(familyInfo.familyBgColor)) {
            badgeView?.setBadgeBackgroundColor(Color.parseColor(familyInfo.familyBgColor))
        }

        if (!TextUtils.isEmpty(familyInfo.familyIcon)) {
            badgeView?.headerIv?.let {
                ImageLoader.with(it)
                    .placeholder(R.drawable.bg_portrait_f8f8f8)
                    .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
                    .load(familyInfo.familyIcon)
            }
        }

        // expireTime is in seconds
        if (joinFamily!!.expireTime * 1000 - System.currentTimeMillis() >= 0) {
            // Converts seconds to milliseconds before comparing with the current time. An expiry
            // that equals the current time still counts as active, because the test is >= 0, and
            // shows the formatted date in grey; otherwise the expired text is shown in red.
            timeText?.text = activity!!.resources.getString(R.string.family_myfamily_expire) + " " +
                DateUtils2.formatTimestampIfSet(joinFamily!!.expireTime * 1000, "yyyy-MM-dd")
            timeText?.setTextColor(activity!!.resources.getColor(R.color.color_40_3c3c3c))
        } else {
            timeText?.text = activity!!.resources.getString(R.string.family_myfamily_expired)
            timeText?.setTextColor(activity!!.resources.getColor(R.color.color_f05161))
        }

        bindPaymentProduct(familyInfo)
        // The listener captures this familyInfo, so a later successful load replaces both the
        // price and the payment target.
        confirmButton?.setOnClickListener { startPayment(familyInfo) }
    }

    @SuppressLint("SetTextI18n")
    private fun bindPaymentProduct(familyInfo: FamilyInfo) {
        // Uses the same first pay way as isStallAvailable, so the price shown belongs to the
        // product whose stall type was checked.
        val payWay = PayManager.getPayWays()[0]
        familyInfo.payInfo ?: return
        if (familyInfo.payInfo.channelPay.isNullOrEmpty()) {
            return
        }

        // Product lookup completes through a callback. Code and msg are ignored, and a missing
        // product or destroyed view leaves the price text as it was.
        PaymentFinder().findProduct(familyInfo.payInfo.channelPay[payWay], payWay, "Family") { code, msg, product ->
            if (view == null || product == null) {
                return@findProduct
            }
            // Joins currency and amount without a separator, so USD and 4.99 become USD4.99,
            // followed by the suffix string.
            priceText?.text =
                product.currency + product.amount + activity!!.resources.getString(R.string.chat_prompt_svippay31)
        }
    }
}
