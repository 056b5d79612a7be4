/*
 * Turns incoming custom-message JSON into attachment objects, and builds the envelope that those
 * attachments serialize into. parse first looks for an "rtm" source and copies six fields straight
 * into a NeteaseRtmAttachment. Otherwise it reads the numeric "type", extracts the "data" element
 * as text in a way that depends on that type, and picks an attachment class by type. buildEnvelope
 * is the inverse wrapper that BaseAttachment.toJson calls. Any exception during parsing is logged,
 * and parse then returns whatever attachment was already assigned, usually null.
 */
package app.user.info;

import android.text.TextUtils;

import app.chat.message.InviteTeamMessage;
import app.envelope.RedEnvelopeJsonMessage;
import app.im.model.EmojiMessageModel;

import chat.meme.inke.rtm.NeteaseRtmAttachment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentParser implements MsgAttachmentParser {


    /**
     * Example: type 11 with content {"pid":5} yields {"type":11,"data":{"pid":5}}. A null content
     * leaves no data key, because JSONObject.put removes the mapping for null.
     */
    public static String buildEnvelope(int type, JSONObject content) {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("data", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    @Override
    public MsgAttachment parse(String json) {
        BaseAttachment attachment = null;

        try {
            JsonObject object = JsonParser.parseString(json)
                    .getAsJsonObject();
            // All six rtm fields must be present; a missing one makes get return null, the getter
            // call then throws, and the catch below returns null.
            if (object.has("source") && TextUtils.equals("rtm",object.get("source").getAsString())) {
                NeteaseRtmAttachment rtm = new NeteaseRtmAttachment();
                rtm.groupId = object.get("groupId").getAsLong();
                rtm.mid = object.get("mid").getAsLong();
                rtm.sid = object.get("sid").getAsLong();
                rtm.mtype = object.get("mtype").getAsInt();
                rtm.sendTime = object.get("sendTime").getAsLong();
                rtm.message = object.get("message").getAsString();
                return rtm;
            }
            // A missing type throws here and ends in the catch, which returns null.
            int type = object.get("type").getAsInt();
            String data = "";
            int subType = 0;
            // Without a data element, data stays "" and subType stays 0.
            if (object.get("data") != null) {
                if (type == 2
                        || type == 4
                        || type == 5
                        || type == 6
                        || type == 8
                        || type == 7
                        || type == 9
                        || type == 10
                        || type == 11
                        || type == 12
                        || type == 13) {
                    // These types keep data as the JSON text of the element itself, so an embedded
                    // object such as {"pid":5} is passed on whole as that string.
                    data = object.get("data").toString();
                } else if (type == 0 || type == 1) {
                    // For types 0 and 1, data must be a JSON string that itself holds an encoded
                    // JSON object; subType is read from that inner object, and a missing subType
                    // counts as 0.
                    data = object.get("data").getAsString();
                    JSONObject dataObject = new JSONObject(data);
                    subType = dataObject.optInt("subType");
                } else {
                    // Any other type, such as 3, also reads data with getAsString, so here data
                    // cannot be a JSON object.
                    data = object.get("data").getAsString();
                }
            }
            // Only cases 0 and 1 break out of the switch, so only their attachments reach the
            // parsePayload call below; every other case returns directly, and an unknown type
            // leaves attachment null.
            switch (type) {
                case 0:
                case 1:
                    // subType 1 selects SuperTopAttachment; any other value selects
                    // SuperMessageAttachment.
                    if (subType == 1) {
                        attachment = new SuperTopAttachment(data, type);
                    } else {
                        attachment = new SuperMessageAttachment(data, type);
                    }
                    break;
                case 2:
                    attachment = new GiftAttachment(data, type);
                    return attachment;
                case 4:
                case 3:
                    return new PokeMessage(data, type);
                case 5:
                    return new EmojiMessageModel(data, type);
                case 6:
                    attachment = new GameAttachment(data, type);
                    return attachment;
                case 7:
                    return new RedEnvelopeJsonMessage(data, type);
                case 9:
                    return new InviteTeamMessage(data, type);
                case 10:
                    attachment = new InteractionListAttachment(data, type);
                    return attachment;
                case 8:
                    attachment = new GameAttachment(data, type);
                    return attachment;
                case 11:
                    attachment = new CardAttachment(data, type);
                    return attachment;
                case 12:
                case 13:
                    attachment = new CardAttachment(data, type);
                    return attachment;
                default:
                    break;
            }
            // If parsePayload throws, attachment is already set, so the catch still lets it be
            // returned.
            if (attachment != null) {
                attachment.parsePayload(data);
            }

        } catch (Exception e) {
            Logger2.error(e, "%s CustomAttachParser Error", "CHIKA-IM");
        }

        return attachment;
    }

}
