/*
 * Request with three constructors, each filling a different subset of fields. Anything a
 * constructor leaves unset stays at 0 or null.
 */
package chat.meme.inke.im.paid.model;

import androidx.annotation.Keep;

@Keep
public class PayChatCheckReq {
    public int amount;
    public int emojId;
    public int tabId;
    public String transId;
    public long touid;
    public int type;

    public PayChatCheckReq(int type, long user, String transId) {
        this.type = type;
        this.touid = user;
        this.transId = transId;
    }

    /**
     * Same as the three-argument form, plus tabId and emojId. amount stays 0.
     */
    public PayChatCheckReq(int type, long user, String transId, int tabId, int emojId) {
        this.type = type;
        this.touid = user;
        this.transId = transId;
        this.tabId = tabId;
        this.emojId = emojId;
    }

    /**
     * This form sets amount but leaves transId null. The other two set transId and leave amount at
     * 0.
     */
    public PayChatCheckReq(int type, int amount, long touid) {
        this.type = type;
        this.amount = amount;
        this.touid = touid;
    }
}
