/*
 * A base row holder for team chat messages that keeps the bound message and the time header view;
 * subclasses set message when binding so that the resend dialog posts the right one.
 */
package chat.meme.inke.im.group.holder

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.MessageTimeFormatter
import app.im.model.NimMessageModel
import app.model.TargetHolder
import com.chika.live.R
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

abstract class ImTeamBaseMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeView: TextView
    var message: NimMessageModel<IMMessage?>? = null

    fun clickResend() {
        // Confirming posts a TargetHolder with the current message, which is still null if nothing
        // was bound; cancelling only closes the dialog.
        val builder: AlertDialog.Builder? = AlertDialog.Builder(itemView.context)
        builder?.setMessage(R.string.im_resend_message)
        builder?.setNegativeButton(R.string.cancel) { dialog, which -> }
        builder?.setPositiveButton(R.string.confirm) { dialog, which ->
            EventBus.getDefault().post(TargetHolder(message))
        }
        builder?.show()
    }


    fun showTimeIfNeeded(lastTimeStamp: Long?, nowTimeStamp: Long?) {
        // If either time is null, nothing is touched and the view keeps its earlier state.
        if (lastTimeStamp !=null && nowTimeStamp != null) {
            val diff = nowTimeStamp - lastTimeStamp
            // toMinutes truncates, so the header appears only from six whole minutes on: a gap of
            // 359,999 ms gives 5 and hides it, while 360,000 ms gives 6 and shows it.
            if (TimeUnit.MILLISECONDS.toMinutes(diff) > 5) {
                timeView.text = MessageTimeFormatter.formatMessageTime(nowTimeStamp, true)
                timeView.visibility = View.VISIBLE
            } else {
                timeView.visibility = View.GONE
            }
            timeView.setBackgroundResource(R.drawable.bg_im_message_notice_paid)
        }
    }

    init {
        timeView = itemView.findViewById(R.id.im_timer_tv)
    }
}
