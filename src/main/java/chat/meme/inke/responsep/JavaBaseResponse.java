package chat.meme.inke.responsep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the Java services' HTTP responses: errorCode 0 is success, otherwise message says
 * why the request failed.
 */
public class JavaBaseResponse {

    @Expose
    @SerializedName("errorCode")
    public int errorCode;

    @Expose
    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "JavaBaseResponse{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
