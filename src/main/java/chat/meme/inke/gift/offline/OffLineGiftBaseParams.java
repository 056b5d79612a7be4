/*
 * Offline gift-send parameters that extend GiftParams with a send type and a target user id. Both
 * fields are final and set once in the constructor, after the parent takes the shared gift fields.
 * @Expose with @SerializedName names them for Gson as "type" and "toUid".
 */
package chat.meme.inke.gift.offline;

import chat.meme.inke.bean.parameter.GiftParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OffLineGiftBaseParams extends GiftParams {

	/**
	 * 送礼类型
	 */
	@Expose
   @SerializedName("type")
	public final int type;

	/**
	 * 送礼目标用户ID
	 */
	@Expose
  @SerializedName("toUid")
	public final long toUid;

	public OffLineGiftBaseParams(
			long giftId, long liveUid, long user, boolean combo, int comboTimes, long createdAt,
			final int type, final long toUid ) {
		super(giftId, liveUid, user, combo, comboTimes, createdAt);
		this.type = type;
		this.toUid = toUid;
	}
}
