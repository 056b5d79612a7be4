/*
 * Gson model for an upload reply; the JSON field "url" maps to uploadUrl, which toString prints.
 */
package upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoUploadResponse {

    @SerializedName("url")
    @Expose
    public String uploadUrl;

    @Override
    public String toString() {
        return "VideoUploadResponse{" +
                "url='" + uploadUrl + '\'' +
                '}';
    }
}
