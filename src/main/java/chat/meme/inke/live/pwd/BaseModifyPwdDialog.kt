/*
 * Sends the live room's set-password or remove-password request and handles its result for the
 * dialogs built on this class. `sendSetPwdRequest` builds a `SetPwd` from the current user's uid
 * and the current stream id. It passes the request to `InkeApi` together with a `SetPwdSubscriber`
 * and keeps the returned subscription. That subscription is cancelled when a newer request starts,
 * when the view is destroyed or when the dialog is dismissed. The subscriber turns the server's
 * answer into a toast, an event when the password was removed, and the closing of the dialog it
 * was given.
 */
package chat.meme.inke.live.pwd

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import api.InkeApi
import chat.meme.inke.StreamingApplication
import chat.meme.inke.bean.response.CodeFpnnResponse
import chat.meme.inke.bean.response.ObjectReturn
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.network.SimpleSubscriber
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import event.PwdRemovedEvent
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import toast.ToastUtils

open class BaseModifyPwdDialog : DialogFragment() {

    /**
     * Holds only the most recent request; the private setter lets subclasses cancel it but never
     * replace it.
     */
    var subscription: Subscription? = null
        private set

    /** [opt] 0 removes the room password, any other value changes it to [pwd]. */
    fun sendSetPwdRequest(opt: Int, pwd: String?, dialogFragment: DialogFragment?) {
        // Cancelling first drops the result of any earlier pending request, so a second tap cannot
        // produce two toasts or two dismissals.
        subscription?.unsubscribe()
        subscription = InkeApi.getInstance().setPwd2(SetPwd(UserManager.getUid(), RtmRoomManager.getStreamId(), opt, pwd), SetPwdSubscriber(opt, dialogFragment))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subscription?.unsubscribe()
    }

    override fun getTheme(): Int {
        return R.style.BaseTranslucentDialog
    }

    /**
     * `opt` picks the toast text and decides whether the removal event is posted. `dialogFragment`
     * is the dialog closed on success, which need not be the dialog that sent the request.
     */
    internal class SetPwdSubscriber(private val opt: Int, private val dialogFragment: DialogFragment?) : SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "service/setPwd") {

        override fun onNext(objectReturn: ObjectReturn<CodeFpnnResponse>?) {
            super.onNext(objectReturn)
            val response = objectReturn?.getResultObj(CodeFpnnResponse::class.java)
            // Success needs both a parsed result and code 0; a null return, an unparsable result
            // or a non-zero code all show the failure toast.
            if (response != null && response.code == 0) {
                if (opt == 0) {
                    EventBus.getDefault().post(PwdRemovedEvent())
                }
                showModifySuccessToast(opt)
                // On success `dialogFragment` must be non-null. Dismissing with state loss allowed
                // copes with a response that arrives after the host's state is saved.
                if (!dialogFragment!!.isDetached) {
                    dialogFragment.dismissAllowingStateLoss()
                }
            } else {
                showModifyFailedToast(opt)
            }
        }

        /**
         * Transport and other errors show the same failure toast as a non-zero server code.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            showModifyFailedToast(opt)
        }

        private fun showModifyFailedToast(opt_: Int) {
            if (opt_ == 0) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.coderoom_liveroom_newcode_toast_removefailed, Toast.LENGTH_SHORT).show()
            } else {
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.coderoom_liveroom_newcode_toast_editfailed, Toast.LENGTH_SHORT).show()
            }
        }

        private fun showModifySuccessToast(opt_: Int) {
            if (opt_ == 0) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.coderoom_liveroom_newcode_toast_remove, Toast.LENGTH_SHORT).show()
            } else {
                ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.coderoom_liveroom_newcode_toast_edit, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
