/*
 * Holds a CardPayload parsed from the data text at construction and writes its six fields back out
 * in buildJson; AttachmentParser creates it for types 11, 12 and 13.
 */
package app.user.info;

import chat.meme.inke.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAttachment extends BaseAttachment{
    private CardPayload payload;

    public CardAttachment(String jsonStr,int type) {
        super(null,type);
        parsePayload(jsonStr);
    }

    @Override
    public JSONObject buildJson() {
        // Requires payload to be non-null; the keys match CardPayload's SerializedName values, so
        // this output can be read back by parsePayload.
        JSONObject json = new JSONObject();
        try {
            json.put("pid", payload.pid);
            json.put("extension", payload.extension);
            json.put("image", payload.image);
            json.put("target", payload.target);
            json.put("endTime", payload.endTime);
            json.put("operateCode", payload.operateCode);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void parsePayload(String json) {
        // Replaces payload with whatever JsonUtils returns for the text.
        payload = JsonUtils.fromJsonString(json, CardPayload.class);
    }

    public CardPayload getPayload() {
        return payload;
    }
}
