package chat.meme.inke.im.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks whether the signed-in user may send a message of msgType (an IM MsgTypeEnum value) to uid.
 */
public class IMVerifyMsgAuthParams extends IMTokenParams {

    @Expose
    @SerializedName("msgType")
    public int msgType;

    public IMVerifyMsgAuthParams(long uid, int msgType) {
        super(uid);
        this.msgType = msgType;
    }

    public static IMVerifyMsgAuthParams createMsgAuthParams(long uid, int msgType) {
        return new IMVerifyMsgAuthParams(uid, msgType);
    }
}
