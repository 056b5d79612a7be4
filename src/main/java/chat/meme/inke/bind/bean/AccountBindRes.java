/*
 * Reply to a bind request: the code-carrying base response plus a "seqId" string.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBindRes extends CodeFpnnResponse {

    @SerializedName("seqId")
    @Expose
    public String seqId;


}
