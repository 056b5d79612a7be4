/*
 * Gson request parameters on top of SecureParams. @SerializedName and @Expose make Gson write each
 * field under the JSON key shown.
 */
package chat.meme.inke.poke.proto;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CPlusCommonParams extends SecureParams {
  @SerializedName("streamId") @Expose public long streamId;
  @SerializedName("fromMsg") @Expose public int fromMsg;
  @SerializedName("isPotentials") @Expose public int isPotentials;
  @SerializedName("uid") @Expose public long uid;
  @SerializedName("pokeId") @Expose public String pokeId;
  @SerializedName("pokeType") @Expose public int pokeType;

  /**
   * Only uid is set here. The other fields stay 0 or null until the caller assigns them.
   */
  public CPlusCommonParams(long uid) {
    this.uid = uid;
  }
}
