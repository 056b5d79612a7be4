/*
 * Request carrying a single flag, fixed at construction, plus the shared SecureParams fields.
 */
package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

@Keep
public class SwitchPushAllReq extends SecureParams {
    public final boolean turnOn;

    public SwitchPushAllReq(boolean turnOn) {
        super();
        this.turnOn = turnOn;
    }
}
