/*
 * Attachment whose payload is a poke event. The constructor gives the base class a null payload
 * and the type, then parsePayload fills pokeBean from the payload string. buildJson writes the
 * bean's eleven fields back as one flat JSONObject.
 */
package app.user.info;

import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PokeMessage extends BaseAttachment {

    PokeBean pokeBean;

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", pokeBean.getAction());
            json.put("pokeType", pokeBean.getPokeType());
            json.put("performUid", pokeBean.getPerformUid());
            json.put("pokedUid", pokeBean.getPokedUid());
            json.put("pokedNick", pokeBean.getPokedNick());
            json.put("pokeId", pokeBean.getPokeId());
            json.put("pokeDiamond", pokeBean.getPokeDiamond());
            json.put("level", pokeBean.getLevel());
            json.put("userRole", pokeBean.getUserRole());
            json.put("noble", pokeBean.getNoble());
            json.put("streamId", pokeBean.getStreamId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void parsePayload(String payloadJson) {
        // pokeBean holds whatever JsonUtils returns. RecentContactWrapper checks it for null
        // before it reads the poked nickname.
        pokeBean = JsonUtils.fromJsonString(payloadJson, PokeBean.class);
    }

    public PokeMessage(String payload, int type) {
        super(null, type);
        parsePayload(payload);
    }



    public PokeBean getPokeBean() {
        return pokeBean;
    }
}
