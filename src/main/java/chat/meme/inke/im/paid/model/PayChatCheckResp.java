/*
 * Response holding an int code, an IMVerifyMsgAuthResponse under freeChat and a PayChatModel under
 * payChat.
 */
package chat.meme.inke.im.paid.model;

import androidx.annotation.Keep;

import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;

@Keep
public class PayChatCheckResp {
    public int code;
    public IMVerifyMsgAuthResponse freeChat;
    public PayChatModel payChat;
}
