/*
 * Holds an ImGameMessageModel parsed from the data text at construction. getModel hands out that
 * same instance, so when ImMessageWrapper rewrites its status, buildJson later serializes the new
 * value.
 */
package app.user.info;

import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAttachment extends BaseAttachment {
    private ImGameMessageModel model;

    public GameAttachment(String jsonStr,int type) {
        super(null,type);
        parsePayload(jsonStr);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            // Built from model.toString(), so the model's toString must produce a JSON object; on
            // a JSONException this returns null, and the envelope then has no data key.
            json = new JSONObject(model.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void parsePayload(String jsonStr) {
      model = JsonUtils.fromJsonString(jsonStr,ImGameMessageModel.class);
    }

    public ImGameMessageModel getModel() {
        return model;
    }

    public void setModel(ImGameMessageModel model) {
        this.model = model;
    }
}
