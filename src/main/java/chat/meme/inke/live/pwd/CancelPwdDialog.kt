/*
 * Asks the host to confirm removing the room password. Confirming sends an opt 0 request with no
 * password and passes this dialog, so the base class closes it once the request succeeds; the
 * dismiss button closes it with no request.
 */
package chat.meme.inke.live.pwd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chika.live.R

class CancelPwdDialog : BaseModifyPwdDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cancel_pwd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views must exist in `dialog_cancel_pwd`, otherwise `!!` throws while the view is
        // being set up.
        view.findViewById<View>(R.id.cancel_pwd_dismiss)!!.setOnClickListener(this::onDismissClicked)
        view.findViewById<View>(R.id.cancel_pwd_sure)!!.setOnClickListener(this::onSureClicked)
    }

    private fun onSureClicked(view: View) {
        sendSetPwdRequest(0, null, this)
    }

    private fun onDismissClicked(view: View) {
        dismissAllowingStateLoss()
    }

}
