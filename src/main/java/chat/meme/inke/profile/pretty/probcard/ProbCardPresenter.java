/*
 * Sends two kinds of CP card requests, an answer to a CP invite and the use of a card, on the
 * computation scheduler and delivers results on the main thread to an ICPCallback. Each kind keeps
 * its own Subscription. Starting a new request of the same kind cancels the pending one, and
 * onDestroy cancels both. Results are dropped once the presenter is destroyed or when no callback
 * is set.
 */
package chat.meme.inke.profile.pretty.probcard;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.profile.pretty.probcard.model.AcceptCpInvite;
import chat.meme.inke.responsep.JavaBaseResponse;

import dress.ToggleDressRequest;

import rx.Subscription;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class ProbCardPresenter extends BaseLifecyclePresenter {
    /**
     * May be null until setCallback is called; every result handler checks it before calling.
     */
    private ICPCallback callback;
    private Subscription dressSubscription;
    private Subscription inviteSubscription;

    public interface ICPCallback {

        void onAccepted();

        void onRejected();

        void onUseCardFailed(int code);

        void onUseCardSuccess();

        void onPerformInviteFailed(int code);
    }

    /**
     * On success, action 1 reports onAccepted and action 2 reports onRejected; any other action
     * succeeds with no callback. A failure reports onPerformInviteFailed with the code, whatever
     * the action.
     */
    public void respondCpInvite(long pid, final int action) {
        final AcceptCpInvite acceptCpInvite = new AcceptCpInvite();
        acceptCpInvite.pid = pid;
        acceptCpInvite.action = action;
        // Cancels an earlier invite request still in flight, so only the latest answer's result
        // reaches the callback.
        unsubscribe(this.inviteSubscription);
        this.inviteSubscription = ConfigClient.getInstance().performCpInvite(acceptCpInvite).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<Void>() {
            @Override
            public void onResponseSucceed(Void result) {
                super.onResponseSucceed(result);
                // The lifecycle may have ended while the request ran; calling back into a
                // destroyed view is skipped.
                if (ProbCardPresenter.this.isDestroy()) {
                    return;
                }
                if (ProbCardPresenter.this.callback != null) {
                    int inviteAction = action;
                    if (inviteAction == 1) {
                        ProbCardPresenter.this.callback.onAccepted();
                    } else if (inviteAction == 2) {
                        ProbCardPresenter.this.callback.onRejected();
                    }
                }
            }

            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                if (ProbCardPresenter.this.isDestroy()) {
                    return;
                }
                if (ProbCardPresenter.this.callback != null) {
                    ProbCardPresenter.this.callback.onPerformInviteFailed(code);
                }
            }
        });
    }

    /**
     * Uses the card by toggling it as a dress item with type 7, the same type the fragment passes
     * when loading its card list, and sets `targetId` on the request before sending.
     */
    public void useCard(long propId, long targetId) {
        ToggleDressRequest toggleDressRequest = new ToggleDressRequest(7, propId, true);
        toggleDressRequest.targetId = targetId;
        // Cancels a pending use request first, so two quick taps report only the second result.
        unsubscribe(this.dressSubscription);
        this.dressSubscription = ConfigClient.getInstance().toggleDress(toggleDressRequest).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<JavaBaseResponse>() {
            @Override
            public void onResponseFailed(int code, String message) {
                super.onResponseFailed(code, message);
                if (ProbCardPresenter.this.isDestroy()) {
                    return;
                }
                if (ProbCardPresenter.this.callback != null) {
                    ProbCardPresenter.this.callback.onUseCardFailed(code);
                }
            }

            @Override
            public void onResponseSucceed(JavaBaseResponse response) {
                super.onResponseSucceed(response);
                if (ProbCardPresenter.this.isDestroy()) {
                    return;
                }
                if (ProbCardPresenter.this.callback != null) {
                    ProbCardPresenter.this.callback.onUseCardSuccess();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both in-flight requests so no callback fires after destruction.
        unsubscribe(this.dressSubscription, this.inviteSubscription);
    }

    public ProbCardPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    public void setCallback(ICPCallback callback) {
        this.callback = callback;
    }
}
