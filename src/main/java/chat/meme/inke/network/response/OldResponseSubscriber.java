package chat.meme.inke.network.response;

import androidx.annotation.Nullable;

import chat.meme.inke.responsep.JavaBaseResponse;

/**
 * The success type and the model type are the same T, so the whole response object reaches
 * onResponseSucceed.
 */
@Deprecated
public class OldResponseSubscriber<T extends JavaBaseResponse> extends BaseSubscriber<T, T> {

    public OldResponseSubscriber() {
        super();
    }

    /**
     * @param methodName : 传入的是 服务的名字，做埋点记录使用
     */
    public OldResponseSubscriber(@Nullable String methodName) {
        super(methodName);
    }

    /**
     * Request succeed, the response data is valid
     */
    @Override
    public void onResponseSucceed(T response) {
        super.onResponseSucceed(response);
    }

    /**
     * The request failed with the given error code
     */
    @Override
    public void onResponseFailed(int code, String message) {
        super.onResponseFailed(code, message);
    }


    @Override
    void processResponseSucceed(T response) {
        // Forwards the full response unchanged.
        onResponseSucceed(response);
    }
}
