/*
 * Callback contract for sending messages: two send variants that return a boolean, a
 * bullet-success notice and a keyboard-hide request.
 */
package chat.meme.inke.live.public_message;

import android.widget.EditText;

public interface OnSentMessageListener {
     boolean onSentMessage(EditText editText, boolean vipMode, long extra);

     boolean onSentMessage(String content);

     void onSendBulletSuccess(String message);

     void onHideMessageKeyBoard();
}
