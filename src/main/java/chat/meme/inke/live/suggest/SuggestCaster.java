/*
 * Gson model for a list of suggested rooms. Each FeedInfo maps JSON keys onto fields, and only
 * nickName differs from its field name.
 */
package chat.meme.inke.live.suggest;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SuggestCaster {

    public List<FeedInfo> liveRoomMoreList;

    @Keep
    public static class FeedInfo {

        @Expose
        @SerializedName("needPwd")
        public boolean needPwd;

        @Expose
        @SerializedName("paidRoom")
        public boolean paidRoom;

        @Expose
        @SerializedName("score")
        public long score;

        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("streamId")
        public long streamId;

        @Expose
        @SerializedName("nickName")
        public String nickname;

        @Expose
        @SerializedName("portraitUrl")
        public String portraitUrl;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("coverUrl")
        public String coverUrl;

        @Expose
        @SerializedName("streamUrl")
        public String streamUrl;
    }

}
