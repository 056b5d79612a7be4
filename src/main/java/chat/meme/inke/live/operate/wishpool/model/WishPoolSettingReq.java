/*
 * Request body pairing a chosen gift and its price with count, room and stream ids.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

@Keep
public class WishPoolSettingReq {

	public int number;
	public int roomType;
	public long giftId;
	public long anchorId;
	public long streamId;
	public long giftPrice;
}
