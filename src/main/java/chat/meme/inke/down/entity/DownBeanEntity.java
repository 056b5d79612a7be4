/*
 * Gson maps the JSON keys md5, version and url onto these three public string fields, one entry
 * per downloadable resource.
 */
package chat.meme.inke.down.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DownBeanEntity {
    @SerializedName("md5")
    public String md5;
    @SerializedName("version")
    public String version;
    @SerializedName("url")
    public String url;
}
