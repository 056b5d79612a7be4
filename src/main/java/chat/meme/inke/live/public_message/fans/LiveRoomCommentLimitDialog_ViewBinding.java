/*
 * Wires the dialog's cancel view to onClickCancel through a ClickGuard and removes that listener
 * in unbind.
 */
package chat.meme.inke.live.public_message.fans;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import com.chika.live.R;

public class LiveRoomCommentLimitDialog_ViewBinding implements Unbinder {
    private LiveRoomCommentLimitDialog target;
    private View cancelView;

    @UiThread
    public LiveRoomCommentLimitDialog_ViewBinding(final LiveRoomCommentLimitDialog target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.dialog_cancel_view, "method 'onClickCancel'");
        this.cancelView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already cleared and throws. Clearing the listener drops the
        // anonymous class that holds the dialog.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
