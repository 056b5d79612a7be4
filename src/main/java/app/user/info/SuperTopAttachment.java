/*
 * Attachment that holds a SuperTopMessage parsed from the payload string in the constructor.
 * RecentContactWrapper shows its title as the preview, and buildJson returns null.
 */
package app.user.info;

import chat.meme.inke.im.mdouleImpl.SuperTopMessage;
import chat.meme.inke.utils.JsonUtils;

import org.json.JSONObject;

public class SuperTopAttachment extends BaseAttachment {

    private SuperTopMessage superTopMessage;

    public SuperTopAttachment(String payloadJson, int type) {
        super(null, type);
        parsePayload(payloadJson);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected void parsePayload(String payloadJson) {
        superTopMessage = JsonUtils.fromJsonString(payloadJson, SuperTopMessage.class);
    }

    public SuperTopMessage getSuperTopMessage() {
        return superTopMessage;
    }
}
