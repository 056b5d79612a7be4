/*
 * Turns each response from an Rx stream into one of two callbacks: onResponseSucceed for a
 * successful result, or onResponseFailed with a code and message for a null result, a failing code
 * or a stream error. onNext and onError are final, so subclasses override only those two hooks.
 * The parent SimpleSubscriber still handles every event before this class does.
 */
package chat.meme.inke.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.network.response.IResponse;

/**
 * Subsciber for fpnn, will callback success or failed by code.
 * if success, onResponseSucceed gets the response,
 * otherwise onResponseFailed gets the code and error message.
 */

public class FpnnSubsciber<T extends CodeFpnnResponse> extends SimpleSubscriber<T> implements IResponse<T> {
    public FpnnSubsciber(Context mContext) {
        super(mContext);
    }

    public FpnnSubsciber() {
        super();
    }

    public FpnnSubsciber(Context mContext, String customTag) {
        super(mContext, customTag);
    }

    @Override
    public final void onNext(T t) {
        super.onNext(t);
        // A null result is reported as code -1 with no message.
        if (t == null) {
            handleErrorCode(-1, null);
            sendLog(null, -1, "result is null");
            onResponseFailed(-1, null);
        } else if (t.isSuccess()) {
            onResponseSucceed(t);

        } else {
            // On failure the steps run in this order: the parent handles the code, the failure is
            // logged, then the subclass callback runs.
            handleErrorCode(t.getCode(), t.getErrorMessage());
            sendLog(null, t.getCode(), t.getErrorMessage());
            onResponseFailed(t.getCode(), t.getErrorMessage());
        }

    }

    @Override
    public void onResponseSucceed(@NonNull T t) {

    }

    @Override
    public void onResponseFailed(int code, @Nullable String msg) {

    }


    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);
        // If the parent's errorStatus is set after it handles the throwable, its code and message
        // are used; otherwise the failure is reported as -1 with the throwable's message.
        if (errorStatus != null) {
            onResponseFailed(errorStatus.getCode(), errorStatus.getErrorMessage());
        } else {
            onResponseFailed(-1, throwable.getMessage());
        }
    }

}
