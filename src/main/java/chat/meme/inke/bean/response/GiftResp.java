package chat.meme.inke.bean.response;

import chat.meme.inke.gift.model.GiftData;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps the gift model under "data". getData is null when the key is absent.
 */
public class GiftResp extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    private GiftData data;

    public GiftData getData() {
        return data;
    }

    public void setData(GiftData data) {
        this.data = data;
    }
}
