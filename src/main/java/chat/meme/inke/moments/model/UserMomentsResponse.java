/*
 * Response that Gson fills with a list of UserMoment entries under "list" and a numeric "offset".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动态列表响应
 */
public class UserMomentsResponse extends FpnnResponse {

    @Expose
    @SerializedName("offset")
    public long offset;
    @Expose
    @SerializedName("list")
    public List<UserMoment> list;
}
