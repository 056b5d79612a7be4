package chat.meme.inke.im.network;

import android.text.TextUtils;

/**
 * Answer of the message-auth check: answerCode 0 allows the message; otherwise reason says why,
 * and remain is the count of free messages left, put in the reason's %d.
 */
public class IMVerifyMsgAuthResponse {

    public int answerCode;

    public int remain;

    public String reason;

    public String getReason(int remain) {
        return TextUtils.isEmpty(reason) ? "" : reason.replace("%d", String.valueOf(remain));
    }
}
