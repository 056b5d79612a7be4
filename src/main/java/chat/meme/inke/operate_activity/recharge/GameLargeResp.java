/*
 * Award result. index picks where the wheel stops, and bbCoin is reported on dismiss.
 */
package chat.meme.inke.operate_activity.recharge;

import androidx.annotation.Keep;

@Keep
public class GameLargeResp {

    public int index;
    public int bbCoin;

}
