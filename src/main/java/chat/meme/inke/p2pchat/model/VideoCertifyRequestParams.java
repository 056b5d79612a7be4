/*
 * Certification request that sends one video URL, set in the constructor and serialized under the
 * key videoUrl.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoCertifyRequestParams extends SecureParams {
    @Expose
    @SerializedName("videoUrl")
    public String videoUrl;

    public VideoCertifyRequestParams(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
