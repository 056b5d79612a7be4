/*
 * Plain data holder for one wish: its gift, needed and current counts, status kind and open flag.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

@Keep
public class BaseWishPool {
	public static final int GIFT_STATUS = 1;
	public static final int BOX_STATUS = 2;
	public String wishId;
	public long giftId;
	public int needNum;
	public int curNum;
	public int status;
	public boolean open;


}
