/*
 * Response to collecting currency; SelvaNiaPresenter forwards only vcurrencyCount, the user's
 * currency after collecting.
 */
package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

@Keep
public class BxWishResp {

    /**
     * 领取后用户持有虚拟币
     */
    public int vcurrencyCount;

}
