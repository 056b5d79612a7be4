/*
 * Gson response model for the current guard of a user: the guard's uid, nickname and portrait, the
 * guard diamond count, and the guard's begin and end times. Gson fills it from JSON keys on top of
 * the inherited response fields.
 */
package chat.meme.inke.knight;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson matches each field by the key in its SerializedName, so the portrait field reads the key
 * spelled portriat exactly.
 */
public class GetCurGuardInfoResp extends FpnnResponse {


    //    nick (string) – 用户昵称
    @Expose
    @SerializedName("nick")
    public String nick;
    //    portrait(string) – 头像
    @Expose
    @SerializedName("portriat")
    public String portriat;
    //    guardDiamond(long) – 守护钻石数量
    @Expose
    @SerializedName("guardDiamond")
    public long guardDiamond;

    //    guardUid(long) – 守护者uid
    @Expose
    @SerializedName("guardUid")
    public long guardUid;

    //    begintime (long) – 守护开始时间
    @Expose
    @SerializedName("begintime")
    public long begintime;

    //    endtime(long) – 守护到期时间
    @Expose
    @SerializedName("endtime")
    public long endtime;

    @SerializedName("invisible")
    public int invisible;
}
