/*
 * Confirmation dialog for deleting the account. The delete button first submits the questionnaire
 * answer given to setSubmitRequest. When that request finishes, successfully or not, the
 * presenter's submit callback starts the actual deletion. Both steps go through the
 * DelAccountPresenter created in onInitialize and report back through anonymous DelViewCallBack
 * objects. A successful deletion clears login state, logs the user out and closes the dialog.
 */
package chat.meme.inke.profile.account.del;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.delaccount.DelAccountCallbacks;

import toast.ToastUtils;

public class DelAccountDialog extends BaseDialogFragment {

    @BindView(R.id.cancel_view)
    public View cancelView;
    @BindView(R.id.delete_view)
    public View deleteView;

    /**
     * Answer built by QuestionAdapter.buildRequest; it must be set before delete is pressed, or
     * submission is skipped.
     */
    private SubmitQuestionReq submitRequest;

    private DelAccountInterface presenter;

    private void deleteAccount() {
        if (presenter == null || isDetached()) {
            return;
        }
        if (cancelView == null) {
            return;
        }
        // Cancel stays disabled while the request runs and is re-enabled only in
        // onCallBackDeleteAccount, which the presenter also calls with null after a network error.
        cancelView.setEnabled(false);
        presenter.onDeleteAccount(new DelAccountInterface.DelViewCallBack() {

            @Override
            public void onCallBackPreDelInfo(@Nullable PreDelAccountRsp result) {
                DelAccountCallbacks.onPreDelAccountSuccess(this, result);
            }

            @Override
            public void onCallBackRequestSms(int code) {
                DelAccountCallbacks.onDeleteAccountError(this, code);
            }

            @Override
            public void onCallBackValidateSms(int code) {
                DelAccountCallbacks.onPreDelAccountError(this, code);
            }

            @Override
            public void onCallBackDeleteAccount(DeleteAccountResp resp) {
                if (cancelView != null) {
                    cancelView.setEnabled(true);
                }
                // A null response means the request failed; the presenter has already shown the
                // failure toast.
                if (resp == null) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                // Rate-limited: only a toast is shown, the dialog stays open and the user remains
                // logged in.
                if (resp.isLimitDelete()) {
                    new ToastUtils(getContext(), getContext().getString(R.string.delete_account_too_frequent_tips)).show();
                    return;
                }
                new ToastUtils(getContext(), getContext().getString(R.string.delete_success)).show();
                // Local login data is cleared and the logout is logged before the full logout;
                // dismiss runs last, after all the logout bookkeeping.
                SettingsHandler.clearLoginInfo();
                KibanaLogBuilder.create("user.logout").addRootInfo("logout-reason", "delete account").send();
                AccountHandler.logoutAndClear(true, false);
                AnalyticsTracker.trackBasicEvent("app_logout", 0L, 0L, "", "", 0L, "");
                dismiss();
            }

            @Override
            public void onCallBackSubmit() {
                DelAccountCallbacks.onDeleteAccountCancelled(this);
            }
        });
    }

    private void submitQuestion(View v) {
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        // An id of 0 is QuestionAdapter's starting selectedId, so a request built before any
        // question was chosen is not sent.
        if (submitRequest == null || submitRequest.id == 0) {
            return;
        }
        presenter.onSubmitQuestion(submitRequest, new DelAccountInterface.DelViewCallBack() {

            @Override
            public void onCallBackPreDelInfo(@Nullable PreDelAccountRsp result) {
                DelAccountCallbacks.onPreDelAccountSuccess(this, result);
            }

            @Override
            public void onCallBackDeleteAccount(DeleteAccountResp resp) {
                DelAccountCallbacks.onDeleteAccountSuccess(this, resp);
            }

            @Override
            public void onCallBackRequestSms(int code) {
                DelAccountCallbacks.onDeleteAccountError(this, code);
            }

            @Override
            public void onCallBackValidateSms(int code) {
                DelAccountCallbacks.onPreDelAccountError(this, code);
            }

            // The presenter calls this on both success and failure of the questionnaire
            // submission, so deletion goes ahead either way.
            @Override
            public void onCallBackSubmit() {
                deleteAccount();
            }
        });
    }

    @Override
    protected void setListeners() {
        // Delete starts the two-step submit-then-delete flow; cancel only closes the dialog.
        deleteView.setOnClickListener(this::submitQuestion);
        cancelView.setOnClickListener(this::dismissDialog);
    }

    private void dismissDialog(View v) {
        dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_delete_account;
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(@Nullable Bundle bundle) {
        // The presenter receives this dialog's lifecycle; its onDestroy unsubscribes every pending
        // request.
        presenter = new DelAccountPresenter(getLifecycle());
    }

    public void setSubmitRequest(SubmitQuestionReq request) {
        this.submitRequest = request;
    }
}
