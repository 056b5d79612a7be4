/*
 * Decodes the reply to viewing a live room: a number, comment strings, bulletin text and two
 * streaming tokens, plus userLevel and invisible.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ViewLiveReponse {

    @SerializedName("number")
    @Expose
    public int number;

    @SerializedName("comments")
    @Expose
    public List<String> comments;

    @SerializedName("bulletin")
    @Expose
    public String bulletin; // 公告

    @SerializedName("agoraToken")
    @Expose
    public String agoraToken; // agora token

    @SerializedName("zegoToken")
    @Expose
    public String zegoToken; // zego token

    public long userLevel;

    public int invisible;
}
