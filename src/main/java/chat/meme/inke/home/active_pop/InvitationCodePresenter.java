/*
 * Sends an invitation code to the config service and reports the result to a lifecycle-aware
 * listener. Each submission cancels any request still running, so only the latest answer is
 * reported. Success is always forwarded while the listener exists and the presenter is alive. A
 * failure is forwarded only when isUndefinedErrorCode accepts its code.
 */
package chat.meme.inke.home.active_pop;

import app.scheduler.Schedulers;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

class InvitationCodePresenter extends BaseLifecyclePresenter {
    private final BaseContract.BaseLifecycleView<JavaBaseResponse> listener;
    private Subscription subscription;

    InvitationCodePresenter(BaseContract.BaseLifecycleView<JavaBaseResponse> baseLifecycleView) {
        super(baseLifecycleView == null ? null : baseLifecycleView.getLifecycle());
        this.listener = baseLifecycleView;
    }

    /**
     * A null code is ignored; trimming and empty checks are left to the caller.
     */
    void submitCode(String code) {
        if (code == null) {
            return;
        }
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        this.subscription = ConfigClient.getInstance().submitInvitationCode(new InvitationCodeRequest(code)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<JavaBaseResponse>() {
            @Override
            public void onResponseFailed(int i, String message) {
                super.onResponseFailed(i, message);
                // Failures whose code isUndefinedErrorCode rejects are not passed to the listener
                // here, so the dialog shows no tip for them.
                if (InvitationCodePresenter.this.listener != null && !InvitationCodePresenter.this.isDestroy() && isUndefinedErrorCode(i)) {
                    InvitationCodePresenter.this.listener.onBusinessFailed(message);
                }
            }

            @Override
            public void onResponseSucceed(JavaBaseResponse javaBaseResponse) {
                super.onResponseSucceed(javaBaseResponse);
                if (InvitationCodePresenter.this.listener != null && !InvitationCodePresenter.this.isDestroy()) {
                    InvitationCodePresenter.this.listener.onBusinessSuccess(javaBaseResponse);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending submission so no result arrives after the lifecycle ends.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }
}
