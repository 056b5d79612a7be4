/*
 * Asks the server whether the current user already has a phone bound. PhoneBindActivity opens when
 * the reply code is 0; any other code shows the "already bound" toast. Request errors are left to
 * the base subscriber.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.widget.Toast;

import chat.meme.inke.bean.request.PhoneBindStateRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bind.bean.BindPhoneStateRes;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import api.InkeApi;
import toast.ToastUtils;

public class PhoneBindChecker {

  /**
   * ctx is captured by the callback and used when the reply arrives. A null ctx skips the request
   * entirely.
   */
  public void checkPhoneBound(final Context ctx) {
    if (ctx == null) {
      return;
    }
    PhoneBindStateRequest request = new PhoneBindStateRequest(UserManager.getUid());
    InkeApi.getInstance().bindPhoneState2(request, new SimpleSubscriber<ObjectReturn<BindPhoneStateRes>>(null) {

      @Override
      public void onNext(ObjectReturn<BindPhoneStateRes> response) {
        BindPhoneStateRes bindPhoneStateRes = response.getReturnObject(BindPhoneStateRes.class);
        if (bindPhoneStateRes.code == 0) {
          PhoneBindActivity.start(ctx, 0);
        } else {
          ToastUtils.makeText(ctx, ctx.getString(R.string.bind_bound), Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
  }
}
