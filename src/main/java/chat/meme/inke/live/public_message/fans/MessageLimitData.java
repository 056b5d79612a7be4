/*
 * Send history shared through GlobalBizMgr; a repeatCount of two or more triggers the send
 * lockout.
 */
package chat.meme.inke.live.public_message.fans;

import androidx.annotation.Keep;

import biz.BizData;

@Keep
public class MessageLimitData extends BizData {
    public long lastSendMsgTime = 0;
    public String lastSendMsg = "";
    public int repeatCount = 0;

    public boolean isRepeatLimit() {
        return repeatCount >= 2;
    }

}
