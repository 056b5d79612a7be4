/*
 * Builds a report with a type string and a string map of extra data, serialized under the keys
 * type and msg, as a subclass of FpnnResponse.
 */
package chat.meme.inke.bean;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NetworkReport extends FpnnResponse {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("msg")
    private Map<String, String> extraData = new HashMap<String, String>();

    public NetworkReport(String type) {
        this.type = type;
    }

    /**
     * The map is a HashMap, so a repeated key replaces the earlier value, and null keys or values
     * are accepted.
     */
    public void addExtraData(String key, String value) {
        this.extraData.put(key, value);
    }


}
