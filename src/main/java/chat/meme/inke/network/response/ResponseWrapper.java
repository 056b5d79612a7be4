package chat.meme.inke.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import chat.meme.inke.responsep.JavaBaseResponse;

/**
 * A Java-service response whose payload is the "data" object.
 */
public class ResponseWrapper<T> extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
