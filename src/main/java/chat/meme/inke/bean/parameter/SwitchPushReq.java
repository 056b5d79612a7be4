/*
 * Request pairing a friend uid with a boolean flag; both default to 0 and false.
 */
package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

@Keep
public class SwitchPushReq extends SecureParams {
    public long friendUid;
    public boolean allowPush;
}
