/*
 * Adds price, p2pFreeMinute and a string seqId to CodeFpnnResponse, each filled from the matching
 * JSON key.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.SerializedName;

public class BaseP2PChatResponse extends CodeFpnnResponse {
    @SerializedName("price")
    public int price;

    @SerializedName("p2pFreeMinute")
    public int p2pFreeMinute;

    @SerializedName("seqId")
    public String seqId;
}
