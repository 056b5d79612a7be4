/*
 * Observes Result LiveData and turns each value into an onSuccess or onFailed callback for
 * subclasses to override. A null Result becomes onFailed(-1, null).
 */
package chat.meme.inke.vm;

import androidx.lifecycle.Observer;

public class FetchResultObserver<T> implements Observer<Result<T>> {

    @Override
    public void onChanged(Result<T> result) {
        if (result == null) {
            onFailed(-1, null);
        } else {
            // Any status other than SUCCESS, which at present means FAILED, is reported with the
            // result's code and message.
            if (result.status == Result.Status.SUCCESS) {
                onSuccess(result.value);
            } else {
                onFailed(result.code, result.message);
            }
        }
    }

    protected void onSuccess(T data) {

    }

    protected void onFailed(int code, String reason) {

    }
}
