package chat.meme.inke.network.response;

import androidx.annotation.Nullable;

/**
 * On success this delivers the whole wrapper rather than just its data, so callers can read both
 * the list and the total.
 */
public abstract class ListResponseSubscriber<MODEL> extends BaseSubscriber<ListResponseWrapper<MODEL>, ListResponseWrapper<MODEL>> {

    /**
     * @param methodName : 传入的是 服务的名字，做埋点记录使用
     */
    public ListResponseSubscriber(@Nullable String methodName) {
        super(methodName);
    }

    public ListResponseSubscriber() {
        super();
    }

    /**
     * Request succeed, the response data is valid
     */
    @Override
    public void onResponseSucceed(ListResponseWrapper<MODEL> response) {
        super.onResponseSucceed(response);
    }

    @Override
    void processResponseSucceed(ListResponseWrapper<MODEL> response) {
        // Passes the wrapper itself. Callers can check isValidList before touching the list.
        onResponseSucceed(response);
    }

    /**
     * The request failed with the given error code
     */
    @Override
    public void onResponseFailed(int code, String message) {
        super.onResponseFailed(code, message);
    }
}
