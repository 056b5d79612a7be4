/*
 * Turns RxJava callbacks for server calls into success and failure callbacks and logs failures.
 * onNext sends a null response to onError, passes a successful one to processResponseSucceed,
 * which subclasses implement to reach onResponseSucceed, and sends a failed one to
 * onResponseFailed and then to NetRequestRecord for logging. onError handles errors the same way,
 * mapping HTTP errors to their status code and all other errors to -1, and then records the
 * throwable with Crashlytics. The base onResponseFailed logs the user out on two server codes, so
 * overrides that skip super lose that behavior.
 */
package chat.meme.inke.network.response;

import android.util.Log;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import okhttp3.Response;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import toast.ToastUtils;

public abstract class BaseSubscriber<T extends JavaBaseResponse, M> extends Subscriber<T> implements IResponse<M> {

    private static final String TAG = BaseSubscriber.class.getSimpleName();

    /**
     * Server error code that makes onResponseFailed log the user out.
     */
    private static final int STATUS_INVALID_TOKEN = 100002;
    /**
     * Server error code that also logs the user out, after showing the ban toast.
     */
    private static final int STATUS_USER_BANNED = 100021;

    /**
     * @param methodName : 记录每个请求的 serviceName
     */
    public BaseSubscriber(@Nullable String methodName) {
        //默认是打 java service 记录
        netRequestRecord = NetRequestRecord.asJava().methodName(methodName);
    }

    public void setMethodName(String methodName) {
        if (netRequestRecord != null) {
            netRequestRecord.methodName(methodName);
        }
    }

    /**
     * Set by both constructors and tagged with the service name; it carries the failure log that
     * is sent from onNext and onError.
     */
    private NetRequestRecord netRequestRecord;
    public BaseSubscriber() {
        //默认是打 java service 记录
        netRequestRecord = NetRequestRecord.asJava();
    }

    /**
     * Package-private, so only subclasses in this package can implement it; each one turns the
     * response into the value handed to onResponseSucceed.
     */
    abstract void processResponseSucceed(T response);

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onNext(T response) {
        // A null response goes through onError, so it is reported with code -1 and recorded with
        // Crashlytics.
        if (response == null) {
            onError(new NullPointerException("Response data is null"));
            return;
        }

        if (response.isSuccess()) {
            processResponseSucceed(response);
        } else {
            // The subscriber callback runs first, then the failure is logged with the server's own
            // code and message.
            onResponseFailed(response.getErrorCode(), response.getMessage());
            if (netRequestRecord != null) {
                netRequestRecord.responseFailed(response.getErrorCode(), response.getMessage()).send();
            }
        }
    }

    @Override
    public final void onError(Throwable e) {

        // HTTP errors pass their status code, such as 500, which never matches the kick-out codes.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            onResponseFailed(httpException.code(), httpException.getMessage());
            // Only the logging is guarded; the callback above has already run, so an error reading
            // the raw response is just written to the log.
            try {
                if (netRequestRecord != null && httpException.response() != null) {
                    Response rawResponse = httpException.response().raw();
                    if (rawResponse != null && rawResponse.request() != null) {
                        netRequestRecord.requestInfo(rawResponse.request().url().toString())
                                .responseFailed(httpException.code(), httpException.message(), e).send();
                    }
                }

            } catch (Exception ex) {
                Log.w(TAG, "onError: ", ex);
            }

        } else {
            // Non-HTTP errors, including the null-response case, use code -1, and a null throwable
            // gives an empty message.
            onResponseFailed(-1, e == null ? "" : e.getMessage());
            if (netRequestRecord != null) {
                netRequestRecord.responseFailed(-1, e == null ? "" : e.getMessage(), e).send();
            }
        }
        // Both branches end here, so HTTP errors and null responses are recorded as well.
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponseSucceed(M model) {
    }

    /**
     * Logs the user out when the token is invalid or the user is banned.
     */
    @Override
    public void onResponseFailed(int code, String message) {
        switch (code) {
            case STATUS_INVALID_TOKEN:
                KibanaLogBuilder.create("KickOut").addDetailInfo("flow-msg", "Server error: STATUS_INVALID_TOKEN").send();
                // Logout only runs while a positive uid is set.
                if (UserManager.getUid() > 0) {
                    UserManager.logout(null);
                }
                break;
            case STATUS_USER_BANNED:
                KibanaLogBuilder.create("KickOut").addDetailInfo("flow-msg", "Server error: STATUS_USER_BANNED").send();
                if (UserManager.getUid() > 0) {
                    ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.forbid_toast).show();
                    UserManager.logout(null);
                }
                break;
        }
    }

    @Deprecated
    protected boolean isUndefinedErrorCode(int code) {
        // True for any code except the two kick-out codes; for example 404 gives true and 100002
        // gives false.
        return code != STATUS_INVALID_TOKEN && code != STATUS_USER_BANNED;
    }

}
