package chat.meme.inke.network.response;

/**
 * Success delivers a MODEL. BaseSubscriber reports non-HTTP failures with code -1.
 */
public interface IResponse<MODEL> {

    /**
     * Request succeed, the response data is valid
     */
    void onResponseSucceed(MODEL model);

    /**
     * The request failed with the given error code
     */
    void onResponseFailed(int code, String response);
}
