/*
 * Holds a list of InteractionListInfo entries read from the payload's nested data text and writes
 * them back out as a data array. The payload is the text of the envelope's data element, which
 * must itself be an object with a data entry.
 */
package app.user.info;

import android.text.TextUtils;

import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionListAttachment extends BaseAttachment {

    /**
     * Initialized before the constructor body runs, so the constructor's parsePayload call appends
     * into an empty list.
     */
    public List<InteractionListInfo> interactions = new ArrayList<>();

    public InteractionListAttachment(String content,int type) {
        super(null,type);
        parsePayload(content);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // An empty list produces {} with no data key.
            if (this.interactions != null && !this.interactions.isEmpty()) {
                JSONArray array = new JSONArray();
                for (InteractionListInfo interactionListInfo : interactions){
                    // Entries are put into the array as objects, without first being converted to
                    // JSON objects.
                    array.put(interactionListInfo);
                }
                json.put("data", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void parsePayload(String jsonStr) {
        try {
            // Entries are appended without clearing the list, so a second call adds duplicates.
            if (interactions == null) {
                interactions = new ArrayList<>();
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing data key throws JSONException, which is printed and leaves the list as it
            // was; entries added before a failing element stay, and an empty string skips parsing.
            if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    InteractionListInfo interactionListInfo = JsonUtils.fromJsonString(jsonArray.getString(i), InteractionListInfo.class);
                    interactions.add(interactionListInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
