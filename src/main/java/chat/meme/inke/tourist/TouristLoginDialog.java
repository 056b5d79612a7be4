/*
 * Shows a tip to a tourist user that offers to open the login chooser. The dialog closes when
 * either button is clicked, or when a LoginHolder event carrying a response arrives on the main
 * thread.
 */
package chat.meme.inke.tourist;

import android.content.Intent;

import butterknife.OnClick;

import chat.meme.inke.login.LoginChooseActivity;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LoginHolder;

import dialog.BaseDialog;

public class TouristLoginDialog extends BaseDialog {
    @Override
    public void dismiss() {
        // The registration check lets dismiss run more than once, for example from onClickGo and
        // then from a login event. It also copes with a dialog that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    @OnClick(R.id.dialog_tourist_tip_go_view)
    public void onClickGo() {
        Intent intent = new Intent(getContext(), LoginChooseActivity.class);
        // The TOURIST_LOGIN flag tells LoginChooseActivity that this launch came from the tourist
        // tip.
        intent.putExtra("TOURIST_LOGIN", true);
        getContext().startActivity(intent);
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouristLoginEvent(LoginHolder loginHolder) {
        // Null holders and holders without a response are ignored, so only a completed login
        // closes the dialog.
        if (loginHolder == null) {
            return;
        }
        if (loginHolder.response == null) {
            return;
        }
        dismiss();
    }

    @OnClick(R.id.dialog_tourist_tip_close_view)
    public void onClickClose() {
        dismiss();
    }

    protected TouristLoginDialog() {
        super(null);
    }
}
