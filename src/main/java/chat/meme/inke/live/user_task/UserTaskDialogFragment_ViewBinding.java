/*
 * Binds the seven view fields of UserTaskDialogFragment to views found by id under the source
 * view, and clears them in unbind. No listeners are attached here, so unbind only nulls fields.
 * findRequiredView throws at the first id missing from the layout, which leaves the fields
 * assigned before it in place.
 */
package chat.meme.inke.live.user_task;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class UserTaskDialogFragment_ViewBinding implements Unbinder {
    private UserTaskDialogFragment target;


    @UiThread
    public UserTaskDialogFragment_ViewBinding(UserTaskDialogFragment target, View source) {
        this.target = target;

        target.msgView = Utils.findRequiredViewAsType(source, R.id.user_task_message_view, "field 'msgView'", TextView.class);

        target.preCoinView = Utils.findRequiredViewAsType(source, R.id.user_task_coin_pre_view, "field 'preCoinView'", TextView.class);

        target.coinView = Utils.findRequiredViewAsType(source, R.id.user_task_coin_view, "field 'coinView'", TextView.class);

        target.nextCoinView = Utils.findRequiredViewAsType(source, R.id.user_task_coin_next_view, "field 'nextCoinView'", TextView.class);

        // rootView and coverView are plain View fields, so no type cast is checked.
        target.rootView = Utils.findRequiredView(source, R.id.user_task_root_view, "field 'rootView'");

        target.coverView = Utils.findRequiredView(source, R.id.cover_bg_view, "field 'coverView'");

        target.buttonView = Utils.findRequiredViewAsType(source, R.id.user_task_button_view, "field 'buttonView'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        UserTaskDialogFragment target = this.target;
        // Clearing this.target marks the bindings as released, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.msgView = null;
        target.preCoinView = null;
        target.coinView = null;
        target.nextCoinView = null;
        target.rootView = null;
        target.coverView = null;
        target.buttonView = null;
    }
}
