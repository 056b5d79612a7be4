/*
 * Response giving the user's role and two refund amounts, which Gson reads from keys of the same
 * names.
 */
package chat.meme.inke.svip.bean;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SVipState extends FpnnResponse {
    @Expose @SerializedName("dailyRefund") public long dailyRefund;
    @Expose @SerializedName("firstRefund") public long firstRefund;
    @Expose @SerializedName("userRole") public int userRole;

}
