/*
 * Attachment that parses its payload string into a SuperMessagePayload when it is constructed and
 * keeps it for getPayload. buildJson returns null.
 */
package app.user.info;

import chat.meme.inke.utils.JsonUtils;

import org.json.JSONObject;

public class SuperMessageAttachment extends BaseAttachment {
    /**
     * Holds whatever JsonUtils returns for the payload. RecentContactWrapper null-checks it before
     * reading the content.
     */
    private SuperMessagePayload payload;

    public SuperMessageAttachment(String payloadJson, int type) {
        super(null, type);
        parsePayload(payloadJson);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected void parsePayload(String payloadJson) {
        payload = JsonUtils.fromJsonString(payloadJson, SuperMessagePayload.class);
    }

    public SuperMessagePayload getPayload() {
        return payload;
    }
}
