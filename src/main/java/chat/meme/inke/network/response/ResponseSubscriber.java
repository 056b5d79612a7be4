package chat.meme.inke.network.response;

import androidx.annotation.Nullable;

/**
 * Callers receive only response.data. The rest of the wrapper is not passed on.
 */
public class ResponseSubscriber<MODEL> extends BaseSubscriber<ResponseWrapper<MODEL>, MODEL> {

    public ResponseSubscriber() {
        super();
    }

    /**
     * @param methodName : 传入的是 服务的名字，做埋点记录使用
     */
    public ResponseSubscriber(@Nullable String methodName) {
        super(methodName);
    }

    @Override
    void processResponseSucceed(ResponseWrapper<MODEL> response) {
        // Only the payload field is handed over.
        onResponseSucceed(response.data);
    }

    /**
     * The request failed with the given error code
     */
    @Override
    public void onResponseFailed(int code, String message) {
        super.onResponseFailed(code, message);
    }

    /**
     * Request succeed, the response data is valid
     */
    @Override
    public void onResponseSucceed(MODEL model) {
        super.onResponseSucceed(model);
    }

}
