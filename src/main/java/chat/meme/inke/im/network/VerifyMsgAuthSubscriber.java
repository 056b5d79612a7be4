/*
 * Subscriber base class that turns a verify-message-auth server reply into one of three abstract
 * outcomes. onNext unwraps the IMVerifyMsgAuthResponse. An answerCode of 0 calls onAuthSuccess,
 * and any other code shows the reason as a short toast and calls onAuthRejected. A missing body
 * goes to onAuthException as a NullPointerException. Errors arriving in onError also go to
 * onAuthException after the superclass handles them.
 */
package chat.meme.inke.im.network;

import android.content.Context;
import android.widget.Toast;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

import com.fenvonor.meme.common.BaseApplication;

import toast.ToastUtils;

public abstract class VerifyMsgAuthSubscriber extends SimpleSubscriber<ObjectReturn<IMVerifyMsgAuthResponse>> {

    @Override
    public void onNext(ObjectReturn<IMVerifyMsgAuthResponse> response) {
        super.onNext(response);
        IMVerifyMsgAuthResponse returnObject = response.getReturnObject(IMVerifyMsgAuthResponse.class);
        if (returnObject != null) {
            if (returnObject.answerCode == 0) {
                onAuthSuccess(returnObject);
            } else {
                // The toast uses the reason built from the remain field and is shown before
                // subclasses see the rejection.
                ToastUtils.makeText(BaseApplication.getAppContext(),
                        returnObject.getReason(returnObject.remain),
                        Toast.LENGTH_SHORT).show();
                onAuthRejected(returnObject.answerCode);
            }
        } else {
            onAuthException(new NullPointerException("IMVerifyMsgAuthResponse is null"));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onAuthException(e);
    }

    public abstract void onAuthSuccess(IMVerifyMsgAuthResponse response);

    public abstract void onAuthRejected(int answerCode);

    public abstract void onAuthException(Throwable t);

    public VerifyMsgAuthSubscriber(Context context) {
        super(context);
    }
}
