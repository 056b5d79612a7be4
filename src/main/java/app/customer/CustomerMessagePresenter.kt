/*
 * Connects a customer-service message list screen to the NetEase IM SDK and to the config server.
 * The constructor registers four SDK observers: recent contacts, contact deletion, message status
 * and online status. pause() unregisters them and cancels pending server calls, and resume()
 * registers them again; the paused flag keeps either call from repeating a registration. Recent
 * contacts are fetched in pages of pageSize and handed to the UI, and any recent-contact change
 * reloads the first page. The customer's own online status is read and set through ConfigClient,
 * with work on the IO scheduler and results delivered on the main thread.
 */
package app.customer

import chat.meme.inke.StreamingApplication
import chat.meme.inke.im.messagelist.CustomerRequest
import chat.meme.inke.im.messagelist.CustomerResponse
import chat.meme.inke.im.messagelist.ICustomerMessage
import chat.meme.inke.im.network.IMRequest
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber

import com.chika.live.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.fenvonor.meme.common.BaseApplication

import app.chat.ReflectUtils
import app.user.info.StatusCodeModule

import org.greenrobot.eventbus.EventBus

import rx.Subscription
import toast.ToastUtils

class CustomerMessagePresenter(messageListUI: ICustomerMessage) {
    /**
     * Maximum number of recent contacts asked for in each query, used for both the first page and
     * every later page.
     */
    private val pageSize = 100

    private val messageList: ICustomerMessage? = messageListUI

    /**
     * Pending check-in request; it is replaced on each setOnlineStatus call and cancelled by
     * pause().
     */
    private var checkinSubscription: Subscription? = null
    /**
     * Pending online-status query; pause() cancels it, but a new request does not cancel an
     * earlier one.
     */
    private var onlineSubscription: Subscription? = null

    /**
     * True between pause() and resume(); while it is set, the SDK observers are unregistered and
     * late query results are dropped.
     */
    private var paused = false

    /**
     * 会话消息监听
     */
    private val recentContactObserver = Observer<List<RecentContact>> { onRecentContactsUpdated(this, it) }

    /**
     * 会话删除监听
     */
    private val recentContactDeletedObserver = Observer<RecentContact> { onRecentContactDeleted(it) }

    private fun onRecentContactDeleted(recentContact: RecentContact) {
        // Deletes the local peer-to-peer history for the removed contact before announcing the
        // change on the default EventBus.
        IMRequest.clearP2PHistory(recentContact.contactId)
        EventBus.getDefault().post(ReflectUtils.PlainMarker())
    }

    /**
     * 会话发送消息状态监听
     */
    private val messageStatusObserver = Observer<IMMessage> {
        onMessageStatus(messageListUI, it)
    }

    /**
     * 网络状态变化监听
     */
    private val onlineStatusObserver = Observer<StatusCode> {
        onNetworkState(messageListUI, it)
    }

    init {
        try {
            val service = NIMClient.getService(MsgServiceObserve::class.java)
            // Passing true registers the observer; setObservers later passes false with these same
            // instances to remove them, so the observer fields must keep their identity.
            service.observeRecentContact(recentContactObserver, true)

            service.observeMsgStatus(messageStatusObserver, true)

            service.observeRecentContactDeleted(recentContactDeletedObserver, true)

            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)
        } catch (e: Exception) {
            // A failure in any step skips the remaining registrations, and the exception is only
            // printed.
            e.printStackTrace()
        }
    }

    /**
     * 请求客服在线状态
     */
    fun requestCustomerOnline() {
        onlineSubscription = ConfigClient
                .getInstance()
                .customerOnline
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<CustomerResponse>("service/online") {
                    override fun onResponseSucceed(data: CustomerResponse?) {
                        super.onResponseSucceed(data)

                        // Results that arrive after pause() are ignored, so the hidden UI is not
                        // updated.
                        if (paused) return

                        // A null response is shown as offline.
                        messageList?.updateCustomerOnlineStatus(data?.online ?: false)
                    }

                    override fun onResponseFailed(code: Int, msg: String) {
                        super.onResponseFailed(code, msg)
                        ToastUtils.makeText(StreamingApplication.getInstance(), R.string.networkbad).show()
                    }
                })
    }

    /*
     * 暂停立即更新数据
     */
    fun pause() {
        // Only the first pause() after running unregisters, so repeated pauses do not remove the
        // observers twice.
        if (!paused) setObservers(false)
        paused = true

        onlineSubscription?.unsubscribe()

        checkinSubscription?.unsubscribe()
    }

    /**
     * 加载第一页的消息
     */
    fun loadFirstPage() {
        try {
            // A null anchor with QUERY_OLD queries from the newest contact. onResult ignores the
            // code, so an error still reaches setFirstPageMessage, with a possibly null result.
            NIMClient.getService(MsgService::class.java).queryRecentContacts(null, QueryDirectionEnum.QUERY_OLD, pageSize)
                    .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                        override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                            if (paused) return
                            messageList?.setFirstPageMessage(result)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载分页消息
     */
    fun loadMore(recentContact: RecentContact?) {
        try {
            // The given contact is the anchor, so up to pageSize contacts older than it are
            // fetched. Results go to loadMoreMessage rather than replacing the first page.
            NIMClient.getService(MsgService::class.java).queryRecentContacts(recentContact, QueryDirectionEnum.QUERY_OLD, pageSize)
                    .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                        override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                            if (paused) return
                            messageList?.loadMoreMessage(result)

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置客服上下线状态
     */
    fun setOnlineStatus(b: Boolean) {
        // Cancels any earlier check-in, so a slower earlier response cannot overwrite the newer
        // status in the UI.
        checkinSubscription?.unsubscribe()
        checkinSubscription = ConfigClient
                .getInstance()
                .setCustomerOnline(CustomerRequest(if (b) 1 else 0))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<Void>("service/checkin") {
                    override fun onResponseSucceed(data: Void?) {
                        super.onResponseSucceed(data)
                        // The UI gets the requested value b, because the Void response carries no
                        // status.
                        messageList?.updateCustomerOnlineStatus(b)
                    }

                    override fun onResponseFailed(code: Int, msg: String?) {
                        super.onResponseFailed(code, msg)
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.golf_live_setupfailed).show()
                    }
                })
    }

    private fun onRecentContactsUpdated(presenter: CustomerMessagePresenter, messages: List<RecentContact>) {
        // The changed contacts are not merged; the whole first page is queried again, which resets
        // the list to the newest pageSize contacts.
        presenter.loadFirstPage()
    }

    private fun onMessageStatus(messageListUI: ICustomerMessage, message: IMMessage) {
        messageListUI.onMessageStatusUpdate(message.uuid, message.status.value)
    }

    private fun onNetworkState(messageListUI: ICustomerMessage, type: StatusCode) {
        messageListUI.onNetworkStateChange(StatusCodeModule(type))
    }

    fun resume() {
        // Re-registers only if pause() had unregistered the observers. Because init has already
        // registered them, calling resume() without a prior pause adds nothing.
        if (paused) setObservers(true)
        paused = false
    }

    /**
     * Used by both pause and resume. It must cover the same four observers that init registers, or
     * some would survive a pause.
     */
    private fun setObservers(register: Boolean) {
        try {
            val service = NIMClient.getService(MsgServiceObserve::class.java)
            service.observeRecentContact(recentContactObserver, register)
            service.observeMsgStatus(messageStatusObserver, register)
            service.observeRecentContactDeleted(recentContactDeletedObserver, register)
            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, register)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
