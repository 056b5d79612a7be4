/*
 * Request body asking for resources of one kind as of a timestamp; both start empty (0 and null)
 * and are filled by the setters before the object is serialized.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.schema.ResourceType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceParams extends SecureParams {

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("kind")
    private String typeName;

    /**
     * A null type is ignored, which keeps any kind set earlier.
     */
    public void setResourceType(ResourceType resourceType) {
        if (resourceType != null)
            this.typeName = resourceType.getDescription();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
