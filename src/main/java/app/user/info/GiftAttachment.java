/*
 * Gift attachment built either from data text, which JsonUtils maps into an ImGiftMessage, or
 * directly from an existing ImGiftMessage. buildJson copies seven gift fields into a JSON object
 * for the outgoing envelope, whichever constructor was used.
 */
package app.user.info;

import chat.meme.inke.im.mdouleImpl.ImGiftMessage;
import chat.meme.inke.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAttachment extends BaseAttachment {

    private ImGiftMessage gift;

    public GiftAttachment(String content,int type){
        super(null,type);
        parsePayload(content);
    }
    @Override
    public JSONObject buildJson() {
        // Requires gift to be non-null; keys, including the lowercase giftvalue, are written
        // exactly as named here.
        JSONObject json = new JSONObject();
        try {
            json.put("giftId", gift.giftId);
            json.put("giftNum", gift.giftNum);
            json.put("giftvalue", gift.giftvalue);
            json.put("currencyType", gift.currencyType);
            json.put("giftLevel", gift.giftLevel);
            json.put("returnGiftId", gift.returnGiftId);
            JSONArray array = new JSONArray();
            List<String> giftWords = gift.giftWords;
            // A null word list is written as an empty array rather than left out, so giftWords is
            // always present in the output.
            if (giftWords != null){
                for (String word : giftWords){
                    array.put(word);
                }
            }
            json.put("giftWords", array);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    public GiftAttachment(ImGiftMessage message,int type) {
        super(null,type);
        // Keeps the given message without parsing, so buildJson serializes this instance as is.
        this.gift = message;
    }

    @Override
    protected void parsePayload(String jsonStr) {
        gift = JsonUtils.fromJsonString(jsonStr,ImGiftMessage.class);
    }

    public ImGiftMessage getGift() {
        return gift;
    }

}
