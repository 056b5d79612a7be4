/*
 * Dialog that asks the user to bind a phone number. The close icon only dismisses it. The bind
 * button opens PhoneBindActivity and then dismisses it. showIfNeeded shows it only when
 * SettingsHandler allows, and saves the show time only when showDialog reports success.
 */
package chat.meme.inke.bind;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.handler.SettingsHandler;

import com.chika.live.R;

public class BindPhoneDialog extends BaseDialogFragment {
    @BindView(R.id.dialog_bind_close)
    AppCompatImageView dialogBindClose;
    @BindView(R.id.dialog_bind_tv)
    AppCompatTextView goBindTv;

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_phone;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initWindow() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.dialog_bind_close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.dialog_bind_tv)
    void goBindActivity() {
        // Opens phone binding with argument 0, then closes the dialog.
        PhoneBindActivity.start(getActivity(), 0);
        dismiss();
    }

    public void showIfNeeded(FragmentActivity activity) {
        if (SettingsHandler.shouldShowBindPhoneDialog()) {
            // A dialog that fails to show saves no time, so the next check is not affected by it.
            if (showDialog(activity)) {
                SettingsHandler.saveBindPhoneDialogTime();
            }
        }
    }

    public static BindPhoneDialog newInstance() {
        return new BindPhoneDialog();
    }
}
