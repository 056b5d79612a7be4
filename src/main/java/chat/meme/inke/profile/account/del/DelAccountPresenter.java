/*
 * Runs the network requests behind account deletion: fetching the questionnaire, requesting and
 * verifying an SMS code, submitting the questionnaire answer and deleting the account. Each
 * request keeps its Subscription in its own field, and onDestroy unsubscribes all of them. Results
 * go back to the caller's DelViewCallBack, and every callback call is skipped when that callback
 * is null. ConfigClient requests are subscribed on the IO scheduler and observed on the Android
 * main thread. The InkeApi calls take a subscriber directly.
 */
package chat.meme.inke.profile.account.del;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LoginOutVerify;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import toast.ToastUtils;

public class DelAccountPresenter extends BaseLifecyclePresenter implements DelAccountInterface {

    private Subscription submitSubscription;
    private Subscription sendSmsSubscription;
    private Subscription preDeleteSubscription;
    private Subscription deleteAccountSubscription;
    private Subscription verifySubscription;

    /**
     * The lifecycle is handed to BaseLifecyclePresenter; nothing in this class uses it directly.
     */
    public DelAccountPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * Null-safe, because each field stays null until its request has been started.
     */
    private void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDeleteAccount(DelViewCallBack callBack) {
        // No callback is made when the response wrapper or its unwrapped DeleteAccountResp is
        // null; only the error path reports null.
        deleteAccountSubscription = InkeApi.getInstance().deleteAccount2(new SecureParams(), new SimpleSubscriber<ObjectReturn<DeleteAccountResp>>(null) {
            @Override
            public void onNext(ObjectReturn<DeleteAccountResp> objectReturn) {
                super.onNext(objectReturn);
                if (objectReturn == null) {
                    return;
                }
                DeleteAccountResp returnObject = objectReturn.getReturnObject(DeleteAccountResp.class);
                if (returnObject == null) {
                    return;
                }
                // With DelAccountDialog as caller, this leads either to the logout or to the
                // rate-limit toast.
                if (callBack != null) {
                    callBack.onCallBackDeleteAccount(returnObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The failure toast uses the application context rather than a screen's context.
                // The callback then receives null, which DelAccountDialog uses to re-enable
                // cancel.
                super.onError(e);
                new ToastUtils(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.delete_fail)).show();
                if (callBack != null) {
                    callBack.onCallBackDeleteAccount(null);
                }
            }
        });
    }

    @Override
    public void onGetQuestionList(DelViewCallBack callBack) {
        // The questionnaire arrives as PreDelAccountRsp. Failures are left to ResponseSubscriber's
        // own handling, so the callback hears only about success.
        preDeleteSubscription = ConfigClient.getInstance().preDeleteAccount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PreDelAccountRsp>() {

                    @Override
                    public void onResponseSucceed(PreDelAccountRsp returnObject) {
                        super.onResponseSucceed(returnObject);
                        if (callBack != null) {
                            callBack.onCallBackPreDelInfo(returnObject);
                        }
                    }
                });
    }

    @Override
    public void onSendSms(String type, String phoneNumber, String token, DelViewCallBack callBack) {
        // The arguments are passed as phone, token, type, which is a different order from this
        // method's parameters.
        sendSmsSubscription = ConfigClient.getInstance().requireVerifyCode(phoneNumber, token, type)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<JavaBaseResponse>() {
                    @Override
                    public void onResponseFailed(int code, String msg) {
                        // Failure forwards the server code; success below always reports 0.
                        super.onResponseFailed(code, msg);
                        if (callBack != null) {
                            callBack.onCallBackRequestSms(code);
                        }
                    }

                    @Override
                    public void onResponseSucceed(JavaBaseResponse returnObject) {
                        super.onResponseSucceed(returnObject);
                        if (callBack != null) {
                            callBack.onCallBackRequestSms(0);
                        }
                    }
                });
    }

    @Override
    public void onPhoneVerify(String loginSourceid, long currentTimeMillis, String encryptedPhoneNumber, DelViewCallBack callBack) {
        // The request carries 1 when a SIM is ready and 0 otherwise, plus an empty push id.
        int simReady = NetworkUtils.isSimReady(StreamingApplication.getInstance2()) ? 1 : 0;
        String pushID = "";
        PhoneLoginRequest request = new PhoneLoginRequest(encryptedPhoneNumber, currentTimeMillis, loginSourceid, pushID, simReady);
        verifySubscription = InkeApi.getInstance().phoneloginOutVerify2(request, new ResponseSubscriber<LoginOutVerify>() {
            @Override
            public void onResponseSucceed(LoginOutVerify loginOutVerify) {
                // Only a non-null response with code 0 counts as verified. A null response or any
                // other code reports -1, the same as a transport failure.
                if (loginOutVerify != null && loginOutVerify.getCode() == 0) {
                    if (callBack != null) {
                        callBack.onCallBackValidateSms(0);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onCallBackValidateSms(-1);
                    }
                }
            }


            @Override
            public void onResponseFailed(int code, String msg) {
                if (callBack != null) {
                    callBack.onCallBackValidateSms(-1);
                }
            }
        });
    }

    @Override
    public void onSubmitQuestion(SubmitQuestionReq request, DelViewCallBack callBack) {
        submitSubscription = ConfigClient.getInstance().submitQuestionnaire(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>() {

                    // Success and failure both call onCallBackSubmit without a result, so the
                    // caller continues the same way whatever happened to the submission.
                    @Override
                    public void onResponseSucceed(Void returnObject) {
                        super.onResponseSucceed(returnObject);
                        if (callBack != null) {
                            callBack.onCallBackSubmit();
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        super.onResponseFailed(code, msg);
                        if (callBack != null) {
                            callBack.onCallBackSubmit();
                        }
                    }
                });
    }

    /**
     * Unsubscribing stops pending requests from delivering results to their callbacks after this
     * point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe(submitSubscription);
        unsubscribe(sendSmsSubscription);
        unsubscribe(preDeleteSubscription);
        unsubscribe(deleteAccountSubscription);
        unsubscribe(verifySubscription);
    }
}
