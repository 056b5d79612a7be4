/*
 * Base ViewModel that records when it has been cleared and wraps outcomes into Result objects on
 * MutableLiveData. Subclasses can cancel their Rx subscriptions together and check isCleared
 * before publishing late results.
 */
package chat.meme.inke.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import rx.Subscription;

public class BaseViewModel extends ViewModel {
    /**
     * Set only in onCleared and never reset, so it reads true for the rest of this ViewModel's
     * life.
     */
    private boolean cleared;

    /**
     * 集中取消仍在订阅中的 Subscription。用法：
     * 发生网络请求：Subscription kickSub = api.kick();
     * 结束时调用unsubscribeAll(kickSub, loginSub);
     *
     * @param s rx.Subscription
     */
    public void unsubscribeAll(Subscription... s) {
        // A null array is ignored. Null entries and subscriptions that are already unsubscribed
        // are skipped, so it is harmless to call this repeatedly.
        if (s == null) return;
        Subscription subscription;
        for (int i = 0; i < s.length; i++) {
            subscription = s[i];
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * A new Result is built on each call and published with setValue, which LiveData only accepts
     * on the main thread.
     */
    protected <T> void postFailure(MutableLiveData<Result<T>> data, Result.Status status, int code, String reason) {
        Result<T> result = new Result<>();
        result.status = status;
        result.message = reason;
        result.code = code;
        data.setValue(result);
    }
    /**
     * The code is never set here, so success results keep the default of -1.
     */
    protected <T> void postSuccess(MutableLiveData<Result<T>> data, Result.Status status, T value) {
        Result<T> result = new Result<>();
        result.value = value;
        result.status = status;
        data.setValue(result);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cleared = true;
    }

    protected boolean isCleared() {
        return cleared;
    }
}
