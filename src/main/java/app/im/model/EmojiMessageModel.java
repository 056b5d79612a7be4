/*
 * Emoji chat attachment: the constructor parses the JSON payload into an ImEmojiMessage through
 * JsonUtils, and buildJson writes its tabId and emojId back out.
 */
package app.im.model;

import chat.meme.inke.im.model.ImEmojiMessage;
import chat.meme.inke.utils.JsonUtils;

import app.user.info.BaseAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiMessageModel extends BaseAttachment {
    private ImEmojiMessage emojiMessage;

    public EmojiMessageModel(String attachStr, int type) {
        super(null, type);
        parsePayload(attachStr);
    }
    @Override
    public JSONObject buildJson() {
        JSONObject sendEmojiAttachInfo = new JSONObject();
        try {
            sendEmojiAttachInfo.put("tabId", emojiMessage.tabId);
            sendEmojiAttachInfo.put("emojId", emojiMessage.emojId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendEmojiAttachInfo;
    }

    @Override
    protected void parsePayload(String attachStr) {
        emojiMessage = JsonUtils.fromJsonString(attachStr, ImEmojiMessage.class);
    }

    public ImEmojiMessage getEmojiMessage() {
        return emojiMessage;
    }
}
