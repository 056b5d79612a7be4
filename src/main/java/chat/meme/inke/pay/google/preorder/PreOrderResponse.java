/*
 * Server reply to a pre-order request; on top of the FpnnResponse base it carries only the
 * preorderId created by the server.
 */
package chat.meme.inke.pay.google.preorder;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.SerializedName;

public class PreOrderResponse extends FpnnResponse {
    @SerializedName("preorderId")
    public String preorderId;
}
