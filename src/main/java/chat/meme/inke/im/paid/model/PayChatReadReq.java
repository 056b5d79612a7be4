/*
 * Request carrying a time, a user id and a sign string, all set once by its constructor.
 */
package chat.meme.inke.im.paid.model;

import androidx.annotation.Keep;

@Keep
public class PayChatReadReq {
    public long curtime;
    public long fromuid;
    public String sign;

    /**
     * time is stored as curtime and user as fromuid. sign is stored as given.
     */
    public PayChatReadReq(long time, long user, String sign) {
        this.curtime = time;
        this.fromuid = user;
        this.sign = sign;
    }
}
