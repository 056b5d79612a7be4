/*
 * Holds one home banner, read by Gson from the JSON keys coverUrl, schema and code. Equality and
 * hashing use all three strings, so two banners with the same image, link and code are equal and
 * hash alike.
 */
package chat.meme.inke.home.banner;

import androidx.annotation.Keep;

import chat.meme.inke.home.nearby.model.BaseNearby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class BannerBean implements BaseNearby {
    @SerializedName("coverUrl")
    @Expose
    public String coverUrl;

    @SerializedName("schema")
    @Expose
    public String schema;

    @SerializedName("code")
    @Expose
    public String bannerCode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerBean bannerBean = (BannerBean) o;
        if (!Objects.equals(coverUrl, bannerBean.coverUrl)) {
            return false;
        }
        if (!Objects.equals(schema, bannerBean.schema)) {
            return false;
        }
        return Objects.equals(bannerCode, bannerBean.bannerCode);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. Each step multiplies by 31, so the order of the fields
        // matters: swapping the schema and code values changes the hash.
        int result = coverUrl != null ? coverUrl.hashCode() : 0;
        result = 31 * result + (schema != null ? schema.hashCode() : 0);
        result = 31 * result + (bannerCode != null ? bannerCode.hashCode() : 0);
        return result;
    }
}
