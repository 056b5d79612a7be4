/*
 * A centred dialog that asks the user to confirm either buying an ornament or wearing one. The
 * init block inflates the layout and wires the two close buttons. bindOrnament then fills the
 * views for the given type and hooks the confirm button to onActionClick. Type 3 leads to dressUp
 * and any other type leads to buyDress. Each of these checks the network, sends its request on the
 * io scheduler and handles the result on the main thread, then posts an EventBus event and
 * dismisses. The request objects must be set before confirm is clicked. The subscriptions are kept
 * so that dismiss can cancel a request that is still in flight.
 */
package app.ornament

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.holder.DressUpSuccess
import app.holder.IntBox
import app.scheduler.Schedulers
import chat.meme.inke.bean.response.ToolBuyResp
import chat.meme.inke.databinding.DialogOrnamentToBuyBinding
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.party.store.model.BuyDressRequest
import chat.meme.inke.party.store.model.DressUpRequest
import chat.meme.inke.party.store.model.PartyBuyResponse
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.NetworkUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import imaging.ImageRequestOptions
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import sizing.ImageSizer
import toast.ToastUtils

class OrnamentBuyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Set once in init. The nullable type is why the view code below uses safe calls.
     */
    private var binding: DialogOrnamentToBuyBinding? = null
    private var buySubscription: Subscription? = null
    private var dressUpSubscription: Subscription? = null
    /**
     * buyDress sends this request and uses its id for analytics. bindOrnament reads its type to
     * pick the image style, so set it before binding.
     */
    private var buyRequest: BuyDressRequest? = null
    private var dressUpRequest: DressUpRequest? = null

    fun setBuyRequest(buyRequest: BuyDressRequest?) {
        this.buyRequest = buyRequest
    }

    fun setDressUpRequest(dressUpRequest: DressUpRequest?) {
        this.dressUpRequest = dressUpRequest
    }

    private fun buyDress() {
        buyRequest?.let {
            // The click is tracked before the network check, so it is counted even when offline.
            AnalyticsTracker.trackBasicEvent("ornaments_sure_click", 0, 0, it.id.toString(), "", 0, "")
        }
        // When offline, a toast is shown and the dialog stays open with no request made.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(context, R.string.network_connection_failed, Toast.LENGTH_SHORT).show()
            return
        }

        val subscriber = object : ResponseSubscriber<PartyBuyResponse>() {
            override fun onResponseSucceed(response: PartyBuyResponse) {
                super.onResponseSucceed(response)
                // Code 0 is a success: it shows a toast, closes the dialog and posts the new
                // rights count. Code 1 goes to checkAndLeave, and any other code is only logged.
                when (response.code) {
                    0 -> {
                        ToastUtils.makeText(context, R.string.partyroom_partymall_buy_successfully).show()
                        dismiss()
                        EventBus.getDefault().post(IntBox(response.curRightsCnt))
                    }
                    1 -> checkAndLeave()
                    else -> Log.e("PartyStoreBuyDialog", "onResponseSucceed: " + response.code)
                }
            }

            override fun onResponseFailed(code: Int, msg: String?) {
                super.onResponseFailed(code, msg)
                Log.e("PartyStoreBuyDialog", "getPartyStore: " + code + "  " + msg)
            }
        }
        buySubscription = ConfigClient.getInstance().partyDressBuy(buyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    private fun dressUp() {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(context, R.string.network_connection_failed, Toast.LENGTH_SHORT).show()
            return
        }

        val subscriber = object : ResponseSubscriber<ToolBuyResp>() {
            override fun onResponseSucceed(response: ToolBuyResp) {
                super.onResponseSucceed(response)
                // Any successful response posts DressUpSuccess and closes the dialog, without
                // checking a response code.
                EventBus.getDefault().post(DressUpSuccess())
                dismiss()
            }

            override fun onResponseFailed(code: Int, msg: String) {
                super.onResponseFailed(code, msg)
                Log.e("PartyStoreBuyDialog", "getPartyStore: " + code + "  " + msg)
            }
        }
        dressUpSubscription = ConfigClient.getInstance().partyDressUp(dressUpRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }


    private fun checkAndLeave() {
        // The room anchor gets only a toast. Any other user is sent to openAccountWithDefaults.
        if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
            ToastUtils(context, context.getString(R.string.tip_cant_leave_live)).show()
        } else {
            IntentUtil.openAccountWithDefaults(context, false, 0)
        }
    }

    init {
        // The view is inflated with no parent, so it has no layout params until setContentView
        // attaches it. That is why the width is read after that call.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ornament_to_buy, null)
        setContentView(view)
        binding = DialogOrnamentToBuyBinding.bind(view)

        val layoutParams = view.layoutParams
        layoutParams.width = DisplayUtil.dpToPx(300f)
        view.layoutParams = layoutParams
        // Touching outside does not close the dialog. Only the buttons, or a successful request,
        // dismiss it.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)

        binding?.cancelBtn?.setOnClickListener(this::dismissOnButton)
        binding?.closeBtn?.setOnClickListener(this::dismissOnCancel)
    }

    private fun dismissOnButton(view: View) {
        dismiss()
    }

    private fun dismissOnCancel(view: View) {
        dismiss()
    }

    /**
     * type is the value captured by bindOrnament's confirm listener.
     */
    private fun onActionClick(type: Int, view: View) {
        // Type 3 puts on the dress, any other type buys it
        if (type == 3) {
            dressUp()
        } else {
            buyDress()
        }
    }

    /**
     * The dialog is dismissed first, then both pending requests are unsubscribed, so their
     * callbacks do not run on a closed dialog.
     */
    override fun dismiss() {
        super.dismiss()
        buySubscription?.unsubscribe()
        dressUpSubscription?.unsubscribe()
    }

    /**
     * Returns the dialog itself so calls can be chained. Calling it again replaces the texts, the
     * image and the confirm listener.
     */
    fun bindOrnament(type: Int, imgUrl: String, price: Int?, name: String?): OrnamentBuyDialog {
        // A local copy lets the null check below smart-cast it.
        val buyRequest = buyRequest
        if (type == 3) {
            binding?.titleView?.setText(R.string.partyroom_partymall_using)
            binding?.confirmBtn?.setText(R.string.partyroom_partymall_agree)
            binding?.dressPriceView?.visibility = View.GONE
            binding?.cancelBtn?.visibility = View.VISIBLE
        } else {
            binding?.titleView?.setText(R.string.partyroom_partymall_buy_sure)
            imgUrl.let {
                ImageLoader.with(binding?.dressView!!)
                        .load(imgUrl)
            }
            binding?.confirmBtn?.setText(R.string.partyroom_partymall_buy_yes)
            binding?.dressPriceView?.visibility = View.VISIBLE

            // In buy mode, price must be non-null, or the !! throws a NullPointerException.
            price.let {
                binding?.dressPriceView?.setText(CommonUtils.formatInt(it!!))
            }

            binding?.cancelBtn?.visibility = View.GONE
        }

        binding?.dressNameView?.text = name

        // A buy request of type 0 gets a 72 dp resized image. Any other request, or none, gets a
        // 72 by 96 dp view with 4 dp rounded corners.
        if (buyRequest != null && buyRequest.type == 0) {
            ImageLoader.with(binding?.dressView!!)
                    .resize(DisplayUtil.dpToPx(72f))
                    .load(imgUrl)
        } else {
            ImageSizer.setSize(binding?.dressView!!, DisplayUtil.dpToPx(72f), DisplayUtil.dpToPx(96f))
            ImageLoader.with(binding?.dressView!!).options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(4f)))
                    .load(imgUrl)
        }

        binding?.confirmBtn?.setOnClickListener { view -> onActionClick(type, view) }
        return this
    }
}
