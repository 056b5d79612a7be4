/*
 * Award entry holding type, subType and amount, matching the JSON shape in the class comment.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

/**
 * "award": {
 *               "type": 2,
 *               "subType": 0,
 *               "amount": 1,
 *           }
 */
@Keep
public class NettyRedPackAward {

    public int type;

    public int subType;

    public int amount;
}
