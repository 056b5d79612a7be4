/*
 * SMS request response; the presenter treats smsResult 0 as sent and other values as failures.
 */
package chat.meme.inke.user.cert;

import androidx.annotation.Keep;

@Keep
public class SMSResult {
    public int smsResult;
}
