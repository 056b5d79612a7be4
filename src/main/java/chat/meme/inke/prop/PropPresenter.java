/*
 * Validates and sends a prop message for a user in a room, and reports the server's answer to the
 * view it was built with. sendPropMessage rejects an empty or over-long message with a toast and
 * returns false. Otherwise it filters sensitive words and starts an asynchronous request whose
 * result goes to onBusinessSuccess or onBusinessFailed. The presenter follows the view's
 * lifecycle, and onDestroy cancels a pending request so no callback reaches a destroyed view.
 */
package chat.meme.inke.prop;

import android.content.Context;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.prop.model.SendPropMsgReq;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import api.InkeApi;

import rx.Subscription;

import toast.ToastUtils;

public class PropPresenter extends BaseLifecyclePresenter {
    private final BaseContract.BaseLifecycleView<Void> view;
    private Subscription subscription;

    public PropPresenter(BaseContract.BaseLifecycleView<Void> view) {
        super(view.getLifecycle());
        this.view = view;
    }

    public boolean sendPropMessage(Context context,long uid, long roomId, String message) {
        final int letters = 30;
        // Text with any CJK character may hold 30 characters; other text gets digits plus letters,
        // that is 60.
        final int digits = letters;
  
        final boolean containCjk = CommonUtils.containsCjk(message);
  
        // length() counts UTF-16 units, so a character outside the basic plane counts as two.
        int messageLength = message.length();
  
        if (messageLength == 0) {
            ToastUtils.makeText(context,R.string.announce_empty).show();
            return false;
        }
  
        if (containCjk) {
  
            if (messageLength > letters) {
                ToastUtils.makeText(context, context.getResources().getString(R.string.announce_wordslimit,letters)).show();
                return false;
            }
  
        } else {
            // Example: a 45-character Latin message passes (45 ≤ 60), while a 45-character Chinese
            // one is rejected (45 > 30).
            final int nonCjkLimit = digits + letters;
            if (messageLength > nonCjkLimit) {
                ToastUtils.makeText(context, context.getResources().getString(R.string.announce_wordslimit,nonCjkLimit)).show();
                return false;
            }
        }
  
        // Filtering runs after the checks, so the limits apply to the text as typed.
        message = SensiWordManager.getInstance().filterSensiWord(message);
        subscription = InkeApi.getInstance()
            .sendFullRoomSpeaker2(new SendPropMsgReq(uid,roomId,message), new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> data) {
                    super.onNext(data);
                    // A return code of 0 counts as success; any other code is reported as a
                    // failure.
                    boolean res = data.getReturnObject(CodeFpnnResponse.class).getRetCode() == 0;
                    if (res) {
                        view.onBusinessSuccess(null);
                    } else {
                        view.onBusinessFailed(null);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.onBusinessFailed(null);
                }
            });
        // True only means the request was started; its outcome arrives later through the view
        // callbacks.
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
