/*
 * A DBFlow model for one IM gift message recorded as read for the logged-in user. It holds the
 * message UUID, the sender, the receiver and the insert time, and the message itself is kept in a
 * transient field.
 */
package chat.meme.inke.im.chat.gift;

import androidx.annotation.Keep;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class GiftRecord extends BaseModel {
    String msgUuid;
    long uid; // 登录后ID
    long fromUid; // 消息发送方ID
    long toUid; // 消息接收方ID
    long id;
    long insertTime;
    boolean hasRead;
    transient IMMessage imMsgPayload;
}
