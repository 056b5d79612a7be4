/*
 * Public-field, Serializable Gson mapping of one content entry with begin and end longs, a bonus
 * string, an id and two int flags; AnswerStatusEntity holds two of these.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ContentInfoDto implements Serializable {

    @SerializedName("begin")
    public long begin;
    @SerializedName("bonus")
    public String bonus;
    @SerializedName("end")
    public long end;
    @SerializedName("isSub")
    public int isSub;
    @SerializedName("sContentId")
    public String sContentId;
    @SerializedName("status")
    public int status;

}
