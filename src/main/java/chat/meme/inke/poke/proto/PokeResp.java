/*
 * An FpnnResponse that adds a long retCode, read by Gson from JSON.
 */
package chat.meme.inke.poke.proto;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PokeResp extends FpnnResponse {
  @SerializedName("retCode") @Expose public long retCode;
}
