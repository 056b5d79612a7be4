/*
 * Request parameters that extend SecureParams with a target uid, a type code and a map payload.
 * @Keep preserves these field names.
 */
package chat.meme.inke.party.cast.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

import java.util.Map;

/**
 * desc:语聊房间内推送邀请请求参数
 */
@Keep
public class PartyInviteParams extends SecureParams {
    public long toUid;
    public int mtype;
    public Map<String, Object> msg;
}
