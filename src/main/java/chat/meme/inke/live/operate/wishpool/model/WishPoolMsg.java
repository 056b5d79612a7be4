/*
 * Message payload describing one wish's gift, needed and current counts, and status.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

@Keep
public class WishPoolMsg {
	public String wishId;
	public long giftId;
	public int needNum;
	public int curNum;
	/**
	 * 1 普通礼物 2 盲盒
	 */
	public int status;

}
