/*
 * Confirms or cancels a login encoded in a scanned QR code. The code arrives in the fragment
 * arguments built by createArguments and is read in onInitialize. On confirm it is wrapped in
 * QrLoginParams and sent through ConfigClient on an IO thread, with results handled on the main
 * thread. Success or cancel closes the hosting activity; failures show a toast chosen by the error
 * code.
 */
package chat.meme.inke.barcode;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.chika.live.R;

import toast.ToastUtils;

public class QrScanLoginFragment extends BaseFragment {

  private String qrCode;

  public static Bundle createArguments(String qrcode) {
    Bundle bundle = new Bundle();
    bundle.putString("qrcode", qrcode);
    return bundle;
  }

  @Override
  protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {
    // Defaults to empty, but getString can still set null if arguments exist without the key.
    qrCode = "";
    if (getArguments() != null) {
      qrCode = getArguments().getString("qrcode");
    }
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_qr_scan_succeed;
  }

  @Override
  protected void initView() {
    setDefaultNavigation();
  }

  @Override
  protected void onShow() {

  }

  @OnClick(R.id.confirm_login)
  void onConfirmLoginClick() {
    ConfigClient.getInstance().qrcodeLogin(QrLoginParams.create(qrCode))
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new OldResponseSubscriber<JavaBaseResponse>() {

          @Override
          public void onResponseFailed(int code, String msg) {
            super.onResponseFailed(code, msg);
            // Returns if the fragment is detached, since the toast needs a context.
            if (getContext() == null) {
              return;
            }
            // Only two codes get specific messages: 400004 shows the expired text and 400002 the
            // scan-failure text. Every other code shows the unknown-error toast.
            switch (code) {
              case 400004:
                ToastUtils.makeText(getContext(), R.string.qrcode_expired).show();
                break;
              case 400002:
                ToastUtils.makeText(getContext(), R.string.qr_code_scan_faild).show();
                break;
              default:
                ToastUtils.makeText(getContext(), R.string.qrcode_login_unknow_error).show();
                break;
            }
          }

          @Override
          public void onResponseSucceed(JavaBaseResponse response) {
            super.onResponseSucceed(response);
            // Skips closing when the fragment is detached or the activity is already finishing.
            if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
              return;
            }
            finishActivity();
          }
        });
  }

  /**
   * Cancelling sends no request; it only closes the activity.
   */
  @OnClick(R.id.cancel_login)
  void onCancelLoginClick() {
    finishActivity();
  }
}
