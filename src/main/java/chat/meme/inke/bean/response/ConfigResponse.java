/*
 * Plain response holding an error code and a message parsed from JSON, with getters and a readable
 * toString.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @Expose
    @SerializedName(value = "message")
    public String message;

    @Expose
    @SerializedName(value = "errorCode")
    public long errorCode;


    public long getErrorCode() {
        return errorCode;
    }


    public String getMessage() {
        return message;
    }


    @Override
    public String toString() {
        // Prints both fields, e.g. ConfigResponse: errorCode = 0, message = null when the message
        // is absent.
        return new StringBuilder().append("ConfigResponse: ").append("errorCode = ").append(this.errorCode)
                .append(", message = ").append(this.message).toString();
    }

}
