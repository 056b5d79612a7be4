/*
 * Gson-mapped pair of a share type string and a URL, with no @Expose annotations on either field.
 */
package chat.meme.inke.bean;

import com.google.gson.annotations.SerializedName;

public class WebHqShareBean {

    @SerializedName("shareType")
    public String shareType;

    @SerializedName("url")
    public String url;

}
