/*
 * Holds the user's gift balance, pay balance and jewel count as LiveData for the UI, together with
 * the uptime of the last balance change. Callers set the two balances directly. loadAccountInfo
 * refreshes the jewel count from the server and also copies it into PersonalInfoHandler's user
 * info. The plain getters unbox the current values and return 0 for anything not yet set.
 */
package chat.meme.inke.user;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.AccountInfo;

import com.chika.live.R;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class BalanceViewModel extends ViewModel {
    private final MutableLiveData<Long> giftBalance = new MutableLiveData<>();
    private final MutableLiveData<Long> payBalance = new MutableLiveData<>();
    private final MutableLiveData<Long> jewelCount = new MutableLiveData<>();

    /**
     * Holds the uptime in milliseconds of the latest setGiftBalance or setPayBalance call;
     * setJewelCount leaves it unchanged.
     */
    private final MutableLiveData<Long> updateTime = new MutableLiveData<>();

    public void loadAccountInfo() {
        // The request runs on the computation scheduler and delivers its result on the main
        // thread, which setValue needs. A failure only shows the network toast and leaves every
        // value as it was.
        ConfigClient.getInstance().getAccountInfo()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<AccountInfo>("getAccountInfo") {
                    @Override
                    public void onResponseSucceed(AccountInfo info) {
                        super.onResponseSucceed(info);
                        setJewelCount(info.getJewelCount());
                        // Keeps the shared user info's jewel count in step with the LiveData
                        // value.
                        PersonalInfoHandler.getUserInfo().jewel = info.getJewelCount();
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        ToastUtils.makeText(StreamingApplication.getInstance(), R.string.network_anomaly).show();
                    }
                });
    }

    public long getUpdateTime() {
        // Returns 0 until one of the balances has been set.
        Long time = this.updateTime.getValue();
        if (time == null) {
            time = 0L;
        }

        return time;
    }

    public void setGiftBalance(long newValue) {
        // LiveData.setValue must be called on the main thread, so these setters are only usable
        // from it.
        this.giftBalance.setValue(newValue);
        // uptimeMillis does not advance during deep sleep and restarts at boot. The stamp orders
        // updates within one run, not wall-clock time.
        this.updateTime.setValue(SystemClock.uptimeMillis());
    }

    public void setPayBalance(long newValue) {
        this.payBalance.setValue(newValue);
        this.updateTime.setValue(SystemClock.uptimeMillis());
    }

    @NonNull
    public LiveData<Long> getGiftBalanceLiveData() {
        return this.giftBalance;
    }

    public long getGiftBalance() {
        // An unset value would throw when unboxed, so it reads as 0 instead.
        return this.giftBalance.getValue() != null ? this.giftBalance.getValue() : 0;
    }

    @NonNull
    public LiveData<Long> getPayBalanceLiveData() {
        return this.payBalance;
    }

    public long getPayBalance() {
        return this.payBalance.getValue() != null ? this.payBalance.getValue() : 0;
    }

    public long getJewelCount() {
        return jewelCount.getValue() != null ? jewelCount.getValue() : 0;
    }

    @NonNull
    public LiveData<Long> getJewelCountLiveData() {
        return jewelCount;
    }

    public void setJewelCount(long newValue) {
        this.jewelCount.setValue(newValue);
    }
}
