/*
 * Holds the diamonds won by one blind-box grab, from the response.
 */
package chat.meme.inke.pay.box;

import androidx.annotation.Keep;

@Keep
public class BlindBoxGrabResp {
    public int grabDiamond;
}
