/*
 * Error reply carrying a numeric code and a message string taken from the ex key, with named
 * constants for codes callers compare against. getBankCode() reads a second, nested code by
 * parsing the message text itself as JSON.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorStatus extends FpnnResponse {
    public static final int ERROR_INVALID_PARAMS = 100001;
    public static final int ERROR_INVALID_TOKEN = 100002;
    public static final int ERROR_INVALID_CATEGORY = 100003;
    public static final int ERROR_UNSUPPORTED = 100009;
    public static final int ERROR_INTERNAL = 100010;
    public static final int ERROR_LIVE_CLOSE = 100018;
    public static final int ERROR_AGENT_LIMIT = 100014;
    public static final int DUP_COMSUME = 3006;

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("ex")
    public String errorMessage;

    public int getBankCode() {
        // Treats errorMessage as a JSON object and pulls out its code field. When parsing yields
        // null the result is 0, so that case cannot be told apart from a real nested code of 0.
        BankResponse response = JsonUtils.fromJsonString(errorMessage, BankResponse.class);
        return response != null ? response.code : 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    class BankResponse {
        @Expose
        @SerializedName("code")
        private int code;
    }
}
