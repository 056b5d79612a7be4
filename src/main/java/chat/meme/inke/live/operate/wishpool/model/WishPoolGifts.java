/*
 * Response payload of gift ids; the presenter sorts loaded gifts to follow this order.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WishPoolGifts {

	public List<Long> giftIds;
}
