package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Medal details. The underscore getter names follow the JSON keys icon_url and header_url, and
 * every field is null when omitted.
 */
public class MedalInfo extends FpnnResponse {

    @Expose
    @SerializedName("name")
    private String name; //勋章名称
    @Expose
    @SerializedName("description")
    private String description; //勋章描述
    @Expose
    @SerializedName("icon_url")
    private String icon_url; //勋章资源
    @Expose
    @SerializedName("header_url")
    private String header_url; //头饰资源

    public String getDescription() {
        return description;
    }

    public String getHeader_url() {
        return header_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
