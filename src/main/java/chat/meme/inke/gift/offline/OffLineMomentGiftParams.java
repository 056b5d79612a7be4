/*
 * Adds a final moment id, named "momentId" for Gson, to the offline gift parameters. The
 * constructor forwards its other eight arguments to the parent positionally, in the order it
 * received them.
 */
package chat.meme.inke.gift.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OffLineMomentGiftParams extends OffLineGiftBaseParams {

  /**
   * 动态ID
   */
  @Expose
  @SerializedName("momentId")
  public final long momentId;

  public OffLineMomentGiftParams(
      long giftId, long uid, long liveUid, boolean combo, int comboTimes, long createdAt,
      int type, long toUid, long momentId) {
    super(giftId, uid, liveUid, combo, comboTimes, createdAt, type, toUid);
    this.momentId = momentId;
  }
}
