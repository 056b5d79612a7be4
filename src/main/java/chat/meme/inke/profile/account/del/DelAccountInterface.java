/*
 * Contract between the account-deletion screens and their presenter: each request method reports
 * its outcome through a DelViewCallBack.
 */
package chat.meme.inke.profile.account.del;

import androidx.annotation.Nullable;

import chat.meme.inke.bean.response.DeleteAccountResp;

public interface DelAccountInterface {

    /**
     * Every method has an empty default, so screens override only the results they care about.
     */
    interface DelViewCallBack {
        default void onCallBackPreDelInfo(@Nullable PreDelAccountRsp result) {
        }

        default void onCallBackDeleteAccount(DeleteAccountResp resp) {
        }

        /**
         * DelAccountPresenter passes 0 for success and the server code for failure.
         */
        default void onCallBackRequestSms(int code) {
        }

        /**
         * DelAccountPresenter passes 0 when verification succeeds and -1 otherwise.
         */
        default void onCallBackValidateSms(int pushSwitch) {
        }

        default void onCallBackSubmit() {
        }
    }

    void onDeleteAccount(DelViewCallBack callBack);

    void onGetQuestionList(DelViewCallBack callBack);

    void onSendSms(String phoneNumerotype, String phoneNumber, String token, DelViewCallBack callBack);

    void onPhoneVerify(String loginSourceid, long currentTimeMillis, String encryptedPhoneNumber, DelViewCallBack callbackImpl);

    void onSubmitQuestion(SubmitQuestionReq request, DelAccountInterface.DelViewCallBack callBack);
}
