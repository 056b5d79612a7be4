/*
 * Gson response model listing the guards of a user, one GuardItem per guard with identity, diamond
 * count, start time and status.
 */
package chat.meme.inke.knight;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetGuardInfoResp extends FpnnResponse {
    /**
     * Gson leaves this null when the JSON has no list key, so callers should check it before
     * iterating.
     */
    @Expose
    @SerializedName("list")
    public List<GuardItem> list;

    /**
     * One guard entry; like the outer class, its portrait field is read from the key spelled
     * portriat.
     */
    public static final class GuardItem {

        //    nick (string) – 用户昵称
        @Expose
        @SerializedName("nick")
        public String nick;
        //    portrait(string) – 头像
        @Expose
        @SerializedName("portriat")
        public String portrait;
        //    guardUid(long) – 守护者uid
        @Expose
        @SerializedName("guardUid")
        public long guardUid;
        //    guardDiamond(long) – 守护钻石数量
        @Expose
        @SerializedName("guardDiamond")
        public long guardDiamond;
        //    begintime (long) – 守护开始时间
        @Expose
        @SerializedName("begintime")
        public long begintime;
        //    guardStatus (int) – 守护状态
        @Expose
        @SerializedName("guardStatus")
        public int guardStatus;

        @SerializedName("invisible")
        public int invisible;
    }
}
