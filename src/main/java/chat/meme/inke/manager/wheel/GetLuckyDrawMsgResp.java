/*
 * Gson response listing draw messages. Each message names a user by uid and nick and gives a prize
 * in AwardInfo's type, subtype and number shape.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLuckyDrawMsgResp extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<MsgItem> list;

    public static class MsgItem {
        @Expose
        @SerializedName("uid")
        public long uid;

        @SerializedName("nick")
        @Expose
        public String nick;

        @SerializedName("number")
        @Expose
        public long number;

        @Expose
        @SerializedName("subtype")
        public long subtype;

        @Expose
        @SerializedName("type")
        public long type;

        @SerializedName("invisible")
        public int invisible;
    }

}
